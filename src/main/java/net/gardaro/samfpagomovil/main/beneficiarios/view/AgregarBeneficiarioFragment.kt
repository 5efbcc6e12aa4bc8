package net.gardaro.samfpagomovil.main.beneficiarios.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.beneficiarios.ui.AgregarBeneficiarioCallback
import app.beneficiarios.ui.AgregarBeneficiarioFragmentArgs
import app.beneficiarios.viewmodel.BeneficiarioViewModel as BeneficiariosViewModel
import app.extensions.formatAccount20 as formatSpaces
import app.extensions.formatCardNumber as groupByFours
import app.extensions.formatPhone as formatTelefonoContrato
import app.extensions.setOnClick as setOnSafeClickListener
import app.ui.binding.AddBeneficiaryBinding as FragmentAgregarBeneficiarioBinding
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

/**
 * Shows the beneficiary from the navigation arguments for confirmation. Only the name can be
 * edited, and saving sends the original argument object together with that name.
 */
class AgregarBeneficiarioFragment : Fragment() {

    companion object {

        val TAG = "AgregarBeneficiarioFragment"

        /** The tag the screen's callbacks (AgregarBeneficiarioCallback) log and name dialogs with. */
        val logTag get() = TAG
    }

    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    val beneficiarioViewModel: BeneficiariosViewModel by viewModels()
    private val args: AgregarBeneficiarioFragmentArgs by navArgs()

    // el método de enlace del binding se busca por reflexión
    val binding by viewBinding<FragmentAgregarBeneficiarioBinding>()

    // The names the screen's callbacks (AgregarBeneficiarioCallback) use for its arguments, view model and host.
    fun args() = args
    fun bancaMovilViewModel() = bancaViewModel
    fun activityHelper() = requireActivity()

    // The names this screen gives the views of its binding.
    private val FragmentAgregarBeneficiarioBinding.etNombre get() = nameField
    private val FragmentAgregarBeneficiarioBinding.tieNombre get() = nameField
    private val FragmentAgregarBeneficiarioBinding.sBanco get() = bankDropdown
    private val FragmentAgregarBeneficiarioBinding.sTipoTarjeta get() = cardTypeDropdown
    private val FragmentAgregarBeneficiarioBinding.sTipoIdentificacion get() = identificationTypeDropdown
    private val FragmentAgregarBeneficiarioBinding.tieIdentificacion get() = identificationField
    private val FragmentAgregarBeneficiarioBinding.tilIdentificacion get() = identificationLayout
    private val FragmentAgregarBeneficiarioBinding.tilNumeroCuenta get() = productNumberLayout
    private val FragmentAgregarBeneficiarioBinding.tvNumeroCuenta: android.widget.TextView get() = productNumberField
    private val FragmentAgregarBeneficiarioBinding.llBancoAgregarBeneficiario get() = bankGroup
    private val FragmentAgregarBeneficiarioBinding.llTipoTarjetaAgregarBeneficiario get() = cardTypeGroup
    private val FragmentAgregarBeneficiarioBinding.llTipoIdentificacionAgregarBeneficiario get() = identificationGroup
    private val FragmentAgregarBeneficiarioBinding.bCancelar get() = cancelButton
    private val FragmentAgregarBeneficiarioBinding.bGuardarBeneficiario get() = confirmButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_agregar_beneficiario, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Habilitar texto cortado
        binding.etNombre.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.etNombre.viewTreeObserver.addOnGlobalLayoutListener {
                    binding.etNombre.isSingleLine = true
                }
            } else {
                binding.etNombre.isSingleLine = false
            }
        }

        // Seleccionar banco
        val spinnerBanco = binding.sBanco
        val beneficiario = args.beneficiario
        // si el código de banco no es INMEDIATA y no está vacío, se busca el banco con ese código;
        // de lo contrario se usa el banco de operación inmediata.
        var bancoOperacionInmediata: Banco.BancoOperacionInmediata = bancaViewModel.bancoOperacionInmediata()
        val codigoBanco = beneficiario.codigoBanco
        // When the code differs from the default bank and is not blank, it must match exactly one
        // bank in the list for this type. Otherwise `single` throws and the screen crashes.
        if (codigoBanco != bancoOperacionInmediata.codigo && !codigoBanco.isBlank()) {
            bancoOperacionInmediata = bancaViewModel.bancosOperacionInmediata(
                beneficiario.tipoBeneficiario == Beneficiario.Tipo.COBRO,
                null
            ).single { it.codigo == codigoBanco }
        }
        // The spinner holds a single bank, so position 0 selected below is always this bank.
        spinnerBanco.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(
            listOf(bancoOperacionInmediata),
            labelFactory = { banco -> banco.nombre }
        ))
        binding.sTipoTarjeta.setDatosSpinner(
            bancaViewModel.dropdownDatos<net.gardaro.samfpagomovil.main.productos.model.Tarjeta.Tipo>(BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas))
        // Seleccionar tipo de identificación
        val tiposIdentificacion =
            if (args.beneficiario.tipoBeneficiario == Beneficiario.Tipo.TRANSFERENCIA
                && args.beneficiario.metodoDirectorio == Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.metodo
            ) {
                // The reduced identification list applies only when the type is TRANSFERENCIA and
                // the method is the other-bank immediate transfer. Every other case gets the full
                // list.
                Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL)
            } else {
                Identificacion.Tipo.entries
            }
        binding.sTipoIdentificacion.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(
            tiposIdentificacion,
            labelFactory = { tipo -> tipo.literal.toString() }
        ))
        val tipoBeneficiario = args.beneficiario.tipoBeneficiario
        // The bank is shown locked for every type except PAGO_SERVICIO and EXCHANGE. For those two
        // the whole bank row is hidden.
        if (tipoBeneficiario != Beneficiario.Tipo.PAGO_SERVICIO
            && tipoBeneficiario != Beneficiario.Tipo.EXCHANGE
        ) {
            binding.sBanco.setSelectedPosition(0)
            binding.sBanco.isEnabled = false
        } else {
            binding.llBancoAgregarBeneficiario.visibility = View.GONE
        }
        // The card type row exists only for PAGO_TDC, and it shows the card type carried by the
        // beneficiary.
        if (tipoBeneficiario == Beneficiario.Tipo.PAGO_TDC) {
            binding.sTipoTarjeta.visibility = View.VISIBLE
            // se selecciona el tipo de tarjeta y se deshabilita el spinner.
            binding.sTipoTarjeta.containsObject(args.beneficiario.tipoTarjeta)
            binding.sTipoTarjeta.isEnabled = false
        } else {
            binding.llTipoTarjetaAgregarBeneficiario.visibility = View.GONE
        }
        binding.tieNombre.setText(args.beneficiario.nombre)
        // This reduces to: identification is shown read-only for every type except a PAGO_SERVICIO
        // whose method is not NETUNO.
        if (tipoBeneficiario != Beneficiario.Tipo.PAGO_SERVICIO
            || (tipoBeneficiario == Beneficiario.Tipo.PAGO_SERVICIO
                    && args.beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo)
        ) {
            // se muestra la identificación del beneficiario sin permitir su edición.
            val identificacion = args.beneficiario.identificacion
            binding.sTipoIdentificacion.run {
                containsObject(identificacion.tipo)
                isEnabled = false
            }
            binding.tieIdentificacion.setText(identificacion.valor)
            binding.tilIdentificacion.isEnabled = false
        } else {
            binding.llTipoIdentificacionAgregarBeneficiario.visibility =
                View.GONE
        }
        // Each type picks the hint and value for the number field. The field is disabled
        // afterwards in all cases, so it is display-only.
        when (tipoBeneficiario) {
            Beneficiario.Tipo.TRANSFERENCIA -> {
                if (bancaViewModel.esMonedaExtranjera()) {
                    binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_moneda)
                    binding.tvNumeroCuenta.text = args.beneficiario.moneda.codigoMoneda
                } else {
                    binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_numero_cuenta)
                    binding.tvNumeroCuenta.text = args.beneficiario.numeroCuenta.formatSpaces()
                }
            }
            Beneficiario.Tipo.COBRO -> {
                binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_numero_cuenta)
                binding.tvNumeroCuenta.text = args.beneficiario.numeroCuenta.formatSpaces()
            }
            Beneficiario.Tipo.PAGO_TDC -> {
                binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_numero_tarjeta)
                binding.tvNumeroCuenta.text = args.beneficiario.numeroTarjetaDeCredito.groupByFours()
            }
            Beneficiario.Tipo.PAGO_SERVICIO -> {
                // NETUNO payments show no number field, because their identification is shown
                // instead.
                if (args.beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo) {
                    binding.tilNumeroCuenta.visibility = View.GONE
                    binding.tilNumeroCuenta.visibility = View.GONE
                } else {
                    binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_numero_telefono_contrato)
                    // Area code and contract number are joined with no separator before
                    // formatting, e.g. "0414" + "1234567" gives "04141234567".
                    val telefono = "${args.beneficiario.codigoTelefono}${args.beneficiario.telefonoContrato}"
                    binding.tvNumeroCuenta.text = telefono.formatTelefonoContrato()
                }
            }
            Beneficiario.Tipo.EXCHANGE -> {
                binding.tilNumeroCuenta.hint = getString(R.string.agregar_beneficiario_texto_moneda)
                binding.tvNumeroCuenta.text = args.beneficiario.moneda.codigoMoneda
            }
        }
        // This runs after the `when` so that every branch ends up non-editable.
        binding.tilNumeroCuenta.isEnabled = false

        // listeners
        // Cancel goes back; saving validates the alias (and a service's name) and sends CRPT
        // (AgregarBeneficiarioCallback 0 and 1).
        binding.bCancelar.setOnSafeClickListener { AgregarBeneficiarioCallback(this@AgregarBeneficiarioFragment, 0)(this) }
        binding.bGuardarBeneficiario.setOnSafeClickListener { AgregarBeneficiarioCallback(this@AgregarBeneficiarioFragment, 1)(this) }

        // subscripción a beneficiario viewModel
        beneficiarioViewModel.loading.observe(viewLifecycleOwner) { cargando -> AgregarBeneficiarioCallback(this, 2)(cargando) }
        // On success the screen closes with a dialog. On failure it stays open with an error, so
        // the user can retry (callbacks 3 and 4).
        beneficiarioViewModel.resultadoAgregar.observeResult(viewLifecycleOwner,
            { AgregarBeneficiarioCallback(this, 3)(it) }, { AgregarBeneficiarioCallback(this, 4)(it) })
    }

}
