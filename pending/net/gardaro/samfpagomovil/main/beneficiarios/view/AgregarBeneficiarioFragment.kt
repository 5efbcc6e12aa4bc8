package net.gardaro.samfpagomovil.main.beneficiarios.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import binding.FragmentViewBindingDelegate
import delegados.ActivityDelegate
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.databinding.FragmentAgregarBeneficiarioBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import util.formatSpaces
import util.formatTelefonoContrato
import util.groupByFours
import util.setOnSafeClickListener
import viewmodel.BeneficiariosViewModel

/**
 * Shows the beneficiary from the navigation arguments for confirmation. Only the name can be
 * edited, and saving sends the original argument object together with that name.
 */
class AgregarBeneficiarioFragment : Fragment() {

    companion object {

        val TAG = "AgregarBeneficiarioFragment"

    }

    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val beneficiarioViewModel: BeneficiariosViewModel by viewModels()
    private val args: AgregarBeneficiarioFragmentArgs by navArgs()

    // el método de enlace del binding se busca por reflexión
    private val binding by FragmentAgregarBeneficiarioBinding::class.java
        .getMethod("a", View::class.java)
        .let { bind ->
            FragmentViewBindingDelegate(this) { view: View ->
                bind.invoke(null, view) as FragmentAgregarBeneficiarioBinding
            }
        }
    private val mainActivity by ActivityDelegate(OnFragmentInteractionListenerMain::class.java)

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
        spinnerBanco.datosSpinner = CustomMaterialSpinnerDropdown.DatosSpinner(
            listOf(bancoOperacionInmediata),
            textoItem = { banco -> banco.nombre }
        )
        binding.sTipoTarjeta.datosSpinner =
            bancaViewModel.datosDropdown(BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas)
        // Seleccionar tipo de identificación
        val tiposIdentificacion =
            if (args.beneficiario.tipoBeneficiario == Beneficiario.Tipo.TRANSFERENCIA
                && args.beneficiario.metodoDirectorio == Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.metodo
            ) {
                // The reduced identification list applies only when the type is TRANSFERENCIA and
                // the method is the other-bank immediate transfer. Every other case gets the full
                // list.
                Identificacion.Tipo.listadoDe(Identificacion.Tipo.FIRMA_PERSONAL)
            } else {
                Identificacion.Tipo.listado()
            }
        binding.sTipoIdentificacion.datosSpinner = CustomMaterialSpinnerDropdown.DatosSpinner(
            tiposIdentificacion,
            textoItem = { tipo -> tipo.descripcion }
        )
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
        // The trueque checkbox can be toggled only for PAGO_SERVICIO.
        binding.cbTrueque.isEnabled =
            tipoBeneficiario == Beneficiario.Tipo.PAGO_SERVICIO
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
                if (bancaViewModel.esModoExchange()) {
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
        binding.bCancelar.setOnSafeClickListener {
            mainActivity.navegarAtras()
        }
        binding.bGuardarBeneficiario.setOnSafeClickListener {
            // The name is taken exactly as typed at the moment of the click.
            beneficiarioViewModel.agregarBeneficiario(args.beneficiario, binding.tieNombre.text.toString())
        }

        // subscripción a beneficiario viewModel
        beneficiarioViewModel.cargando.observe(viewLifecycleOwner) { cargando ->
            mainActivity.mostrarCargando(cargando)
        }
        // On success the screen closes. On failure it stays open with an error, so the user can
        // retry.
        beneficiarioViewModel.resultadoAgregar.observe(viewLifecycleOwner, EventObserver { exitoso ->
            if (exitoso) {
                mainActivity.navegarAtras()
            } else {
                mainActivity.mostrarError()
            }
        })
    }

}
