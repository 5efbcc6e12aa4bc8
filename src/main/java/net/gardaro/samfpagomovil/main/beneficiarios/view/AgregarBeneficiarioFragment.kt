/*
 * Shows a read-only summary of the beneficiary passed in the navigation arguments so the user can
 * confirm adding it; only the alias and, for PAGO_SERVICIO, the name stay editable. onViewCreated
 * fills the bank, card type, identification and product number controls from args.beneficiario,
 * and its tipoBeneficiario decides which sections are shown or hidden. Button clicks, the loading
 * flag and the add result are each forwarded to an AgregarBeneficiarioCallback built from this
 * fragment and a numeric selector. That handler reaches back into the fragment through args(),
 * bancaMovilViewModel() and activityHelper(). bancaViewModel is shared with the activity, while
 * beneficiarioViewModel belongs to this fragment alone.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import app.beneficiarios.ui.AgregarBeneficiarioCallback
import app.beneficiarios.ui.AgregarBeneficiarioFragmentArgs
import app.beneficiarios.viewmodel.BeneficiarioViewModel
import app.extensions.formatAccount20
import app.extensions.formatCardNumber
import app.extensions.formatPhone
import app.extensions.setOnClick
import app.ui.binding.AddBeneficiaryBinding
import delegate.ActivityResultOutcome
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

class AgregarBeneficiarioFragment : Fragment() {

    companion object {

        val TAG = "AgregarBeneficiarioFragment"
        val logTag = TAG

    }

    /**
     * Activity-scoped, so it supplies the bank lists, the currency mode and the dropdown data that
     * other screens share.
     */
    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Fragment-scoped; its loading and resultadoAgregar streams are observed at the end of
     * onViewCreated.
     */
    val beneficiarioViewModel: BeneficiarioViewModel by viewModels()
    /**
     * Every value shown on this screen is read from args.beneficiario.
     */
    private val args: AgregarBeneficiarioFragmentArgs by navArgs()

    // The names the handler (AgregarBeneficiarioCallback) calls.
    fun args() = args
    fun bancaMovilViewModel() = bancaViewModel
    /**
     * requireActivity throws IllegalStateException if the handler calls this while the fragment is
     * not attached.
     */
    fun activityHelper() = requireActivity()

    // el método de enlace del binding se busca por reflexión
    val binding by viewBinding<AddBeneficiaryBinding>()
    private val mainActivity by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_agregar_beneficiario, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Habilitar texto cortado
        binding.aliasField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Posting delays the switch to single line until the focus change has been
                // handled; losing focus switches back to multiline at once, so a long alias wraps
                // in full.
                binding.aliasField.post {
                    binding.aliasField.isSingleLine = true
                }
            } else {
                binding.aliasField.isSingleLine = false
            }
        }

        // Seleccionar banco
        val spinnerBanco = binding.bankDropdown
        val beneficiario = args.beneficiario
        // si el código de banco no es INMEDIATA y no está vacío, se busca el banco con ese código;
        // de lo contrario se usa el banco de operación inmediata.
        var bancoOperacionInmediata: Banco.BancoOperacionInmediata = bancaViewModel.bancoOperacionInmediata()
        val codigoBanco = beneficiario.codigoBanco
        // The default bank is replaced only when the beneficiary's code differs from it. In that
        // case the code is looked up in the immediate-operation bank list, which is requested for
        // COBRO when the beneficiary has that type. If no entry matches, a new entry is built from
        // the beneficiary's own code and nombreBanco, so the dropdown can still show it.
        if (codigoBanco != bancoOperacionInmediata.codigo && !codigoBanco.isBlank()) {
            bancoOperacionInmediata = bancaViewModel.bancosOperacionInmediata(
                beneficiario.tipoBeneficiario == Beneficiario.Tipo.COBRO,
                null
            ).firstOrNull { it.codigo == codigoBanco } ?: Banco.BancoOperacionInmediata(codigoBanco, beneficiario.nombreBanco, true, true)
        }
        // The dropdown gets a one-item list, so the position 0 selected below is always this bank.
        spinnerBanco.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(
            listOf(bancoOperacionInmediata),
            labelFactory = { banco -> banco.nombre }
        ))
        // The card types come from the shared view model, but the spinner is shown only for
        // PAGO_TDC.
        binding.cardTypeDropdown.setDatosSpinner(
            bancaViewModel.dropdownDatos<Any>(BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas))
        // Seleccionar tipo de identificación
        val tiposIdentificacion =
            if (args.beneficiario.tipoBeneficiario == Beneficiario.Tipo.TRANSFERENCIA
                && args.beneficiario.metodoDirectorio == Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.metodo
            ) {
                // A transfer whose directory method equals that of INMEDIATA_TERCEROS_OTRO_BANCO
                // gets the list that obtenerLista builds from FIRMA_PERSONAL; every other case
                // offers all identification types.
                Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL)
            } else {
                Identificacion.Tipo.entries
            }
        binding.identificationTypeDropdown.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(
            tiposIdentificacion,
            labelFactory = { tipo -> tipo.literal.toString() }
        ))
        val tipoBeneficiario = args.beneficiario.tipoBeneficiario
        // The bank is shown and locked for every type except PAGO_SERVICIO and EXCHANGE, whose
        // bank section is hidden.
        if (tipoBeneficiario != Beneficiario.Tipo.PAGO_SERVICIO
            && tipoBeneficiario != Beneficiario.Tipo.EXCHANGE
        ) {
            binding.bankDropdown.setSelectedPosition(0)
            binding.bankDropdown.isEnabled = false
        } else {
            binding.bankGroup.visibility = View.GONE
        }
        if (tipoBeneficiario == Beneficiario.Tipo.PAGO_TDC) {
            binding.cardTypeDropdown.visibility = View.VISIBLE
            // se selecciona el tipo de tarjeta y se deshabilita el spinner.
            binding.cardTypeDropdown.containsObject(args.beneficiario.tipoTarjeta)
            binding.cardTypeDropdown.isEnabled = false
        } else {
            binding.cardTypeGroup.visibility = View.GONE
        }
        binding.nameField.setText(args.beneficiario.nombre)
        // The name can be edited only for PAGO_SERVICIO.
        binding.nameLayout.isEnabled =
            tipoBeneficiario == Beneficiario.Tipo.PAGO_SERVICIO
        // The condition is true for every type other than PAGO_SERVICIO, and for PAGO_SERVICIO
        // when its method is NETUNO's. Only a service payment with another method hides the
        // identification section.
        if (tipoBeneficiario != Beneficiario.Tipo.PAGO_SERVICIO
            || (tipoBeneficiario == Beneficiario.Tipo.PAGO_SERVICIO
                    && args.beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo)
        ) {
            // se muestra la identificación del beneficiario sin permitir su edición.
            val identificacion = args.beneficiario.identificacion
            binding.identificationTypeDropdown.run {
                containsObject(identificacion.tipo)
                isEnabled = false
            }
            binding.identificationField.setText(identificacion.valor)
            binding.identificationLayout.isEnabled = false
        } else {
            binding.identificationGroup.visibility =
                View.GONE
        }
        // Sets the hint and text of the product field for each beneficiary type. For
        // TRANSFERENCIA, esMonedaExtranjera decides whether the currency code or the
        // 20-digit-formatted account is shown.
        when (tipoBeneficiario) {
            Beneficiario.Tipo.TRANSFERENCIA -> {
                if (bancaViewModel.esMonedaExtranjera()) {
                    binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_moneda)
                    binding.productNumberField.setText(args.beneficiario.moneda.codigoMoneda)
                } else {
                    binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_numero_cuenta)
                    binding.productNumberField.setText(args.beneficiario.numeroCuenta.formatAccount20())
                }
            }
            Beneficiario.Tipo.COBRO -> {
                binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_numero_cuenta)
                binding.productNumberField.setText(args.beneficiario.numeroCuenta.formatAccount20())
            }
            Beneficiario.Tipo.PAGO_TDC -> {
                binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_numero_tarjeta)
                binding.productNumberField.setText(args.beneficiario.numeroTarjetaDeCredito.formatCardNumber())
            }
            Beneficiario.Tipo.PAGO_SERVICIO -> {
                // For NETUNO the product field is hidden and never given a value.
                if (args.beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo) {
                    binding.productNumberLayout.visibility = View.GONE
                    binding.productNumberLayout.visibility = View.GONE
                } else {
                    binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_numero_telefono_contrato)
                    // The area code and the contract number are joined with no separator, and
                    // formatPhone is applied to the whole string.
                    val telefono = "${args.beneficiario.codigoTelefono}${args.beneficiario.telefonoContrato}"
                    binding.productNumberField.setText(telefono.formatPhone())
                }
            }
            Beneficiario.Tipo.EXCHANGE -> {
                binding.productNumberLayout.hint = getString(R.string.agregar_beneficiario_texto_moneda)
                binding.productNumberField.setText(args.beneficiario.moneda.codigoMoneda)
            }
        }
        // Locked after filling, for every type, so the product number is for display only.
        binding.productNumberLayout.isEnabled = false

        // listeners
        binding.cancelButton.setOnClick { AgregarBeneficiarioCallback(this@AgregarBeneficiarioFragment, 0)(this) }
        // Validates the alias (and a service's name), then sends the beneficiary (CRPT).
        binding.confirmButton.setOnClick { AgregarBeneficiarioCallback(this@AgregarBeneficiarioFragment, 1)(this) }

        // subscripción a beneficiario viewModel
        beneficiarioViewModel.loading.observe(viewLifecycleOwner) { cargando ->
            AgregarBeneficiarioCallback(this, 2)(cargando)
        }
        // The buttons use selectors 0 and 1 and the loading flag uses 2; selectors 3 and 4 are the
        // two handlers passed to observeResult for the add result.
        beneficiarioViewModel.resultadoAgregar.observeResult(viewLifecycleOwner, AgregarBeneficiarioCallback(this, 3)::invoke, AgregarBeneficiarioCallback(this, 4)::invoke)
    }

}
