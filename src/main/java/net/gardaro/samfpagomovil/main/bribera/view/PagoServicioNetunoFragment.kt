/*
 * Pays a Netuno service from one of the user's national accounts. The user picks a source account
 * and an identification, and the continue button runs the click listener. A successful debt result
 * from bribeRaViewModel opens DeudaNetunoDialogFragment, using the source account's available
 * balance as the ceiling. The dialog checks the chosen amount and posts it back under
 * REQUEST_KEY_DEUDA. The host then builds a PagoServicio and navigates to confirmation. Shared
 * view-model state (the selected beneficiario and guest status) pre-fills the identification,
 * locks fields and turns off clipboard capture.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialog.DialogHelper
import app.dispatch2.PagoServicioNetunoClickListener
import app.extensions.clearText
import app.extensions.getHtmlText
import app.extensions.parseAmount
import app.extensions.setOnClick
import app.ui.binding.PagoServicioNetunoBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.DialogDeudaNetunoBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.dialog.AppUtils

/**
 * Clipboard capture comes from ClipboardParserFragment: this class supplies the parsers, handles
 * the matched values and may switch capture off in onResume.
 */
class PagoServicioNetunoFragment : ClipboardParserFragment() {
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioNetunoBinding>()

    /**
     * Shows and hides progress, handles request errors, and is cast to Context for the toast in
     * onParserSelected.
     */
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /**
     * Every PagoServicio built by this screen carries this type.
     */
    val tipo = PagoServicio.Tipo.NETUNO

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pago_servicio_netuno, container, false)
    }

    /**
     * Capture is only ever switched off here, for guests or when a beneficiary is already chosen;
     * both checks run before super.onResume() so the state is set by the time the base class
     * resumes.
     */
    override fun onResume() {
        val invitado = bancaMovilViewModel.usuarioActual().isInvitado
        if (invitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focusing the outer layout clears the error on the source account and on the
        // identification.
        binding.layout.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.cuentaOrigenSpinner.setErrorEnabled(false)
                binding.identificacionLayout.setErrorEnabled(false)
            }
        }
        binding.cuentaOrigenSpinner.setDatosSpinner(
            bancaMovilViewModel.dropdownDatos<Any>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales)
        )
        // The balance of the account picked; any other item hides the line.
        binding.cuentaOrigenSpinner.onItemSelectedListener = app.ui2.OnSpinnerItemSelectedListener { _, item ->
            binding.cuentaOrigenSpinner.setErrorEnabled(false)
            binding.saldoCuenta.visibility = if (item is CuentaBancaria) View.VISIBLE else View.GONE
            if (item is CuentaBancaria) binding.saldoCuenta.text = getHtmlText(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
        }

        val usuario = bancaMovilViewModel.usuarioActual()

        // Electronic-payment users working in national currency do not get the directory button;
        // everyone else opens it on demand.
        if (usuario.isPagoElectronico && !bancaMovilViewModel.esMonedaExtranjera()) {
            binding.textoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional))
            binding.directorioButton.visibility = View.GONE
        } else {
            binding.directorioButton.setOnClick { PagoServicioNetunoClickListener(this@PagoServicioNetunoFragment, usuario, 0)(this) }
            // Se avisa en el help text si es un usuario invitado
            if (usuario.isInvitado) {
                binding.textoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_invitado))
            }
        }

        // Offers the types from tiposIdentificacion, so PASAPORTE is never listed; each entry is
        // labelled by its literal.
        binding
            .tipoIdentificacionSpinner.setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    tiposIdentificacion
                ) { obj: Any? ->
                    (obj as Identificacion.Tipo).literal.toString()
                }
            )
        binding.tipoIdentificacionSpinner.onItemSelectedListener = app.ui2.OnSpinnerItemSelectedListener { _, _ ->
            binding.identificacionLayout.setErrorEnabled(false)
        }

        // The continue button uses the same listener type as the directory button, but with code
        // 1.
        binding.continuarButton.setOnClick { PagoServicioNetunoClickListener(this@PagoServicioNetunoFragment, usuario, 1)(this) }
        // Sets the initial state: guests get both identification controls disabled.
        actualizarEstadoCampos()

        // Observers
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner) { estado: Cargando? ->
            if (estado?.isCargando == true) mainActivity.mostrarProgreso(getString(R.string.main_progress_consultando_deuda_servicio)) else mainActivity.ocultarProgreso()
        }
        // Opens the debt dialog only when no dialog with that tag is in childFragmentManager, so a
        // LiveData re-delivery after view recreation does not stack a second copy. The available
        // balance of the selected source account becomes the dialog's maximum amount.
        val onDeuda: (List<CuentaNetuno>) -> Unit = { cuentas ->
            val tagDialogo = DeudaNetunoDialogFragment::class.java.simpleName
            if (childFragmentManager.findFragmentByTag(tagDialogo) == null) {
                DeudaNetunoDialogFragment
                    .nuevaInstancia(
                        binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>().getSaldoDisponible().valor,
                        cuentas
                    )
                    .show(childFragmentManager, tagDialogo)
            }
        }
        // Success goes to onDeuda; errors go to manejarError, with a SAMF error dialog as the
        // fallback.
        bribeRaViewModel.resultadoSolicitudLiveData.observarResultado(viewLifecycleOwner, onDeuda) { error ->
            mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_consulta_netuno", it) }
        }
        // The directory's list opens the directory screen; the one chosen there comes back here.
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado<List<net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario>>(viewLifecycleOwner, { directorio ->
            if (directorio.isEmpty()) DialogHelper.showInfo(requireActivity(), "$TAG:error_sin_beneficiarios",
                getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo), getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto))
            else findNavController().navigate(R.id.action_irDirectorioBeneficiarios, bundleOf("beneficiarios" to directorio.toTypedArray(), "ingresoDesdeBottomNav" to false))
        }) { error -> mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_beneficiarios_netuno", it) } }
        // Feeds the beneficiary chosen in the directory screen into bribeRaViewModel.beneficiario,
        // which the observer below reacts to.
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, bancaMovilViewModel)
        // A non-null beneficiary has its telefonoContrato split by Identificacion.parse: the type
        // goes to the spinner's containsObject and the value to the field. Field enablement is
        // recomputed even when the value is null.
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner) { beneficiario ->
            if (beneficiario != null) {
                val identificacion = Identificacion.parse(beneficiario.telefonoContrato)
                binding.tipoIdentificacionSpinner.containsObject(identificacion.tipo)
                binding.identificacionField.setText(identificacion.valor)
            }
            actualizarEstadoCampos()
        }

        // Receives the dialog's choice. The dialog posts to its parentFragmentManager, which is
        // this fragment's childFragmentManager, so the keys and manager match. The amount is read
        // with the typed getSerializable on API 33+ and by cast below it. Every `!!` requires the
        // dialog to have put all three values.
        childFragmentManager.setFragmentResultListener(REQUEST_KEY_DEUDA, viewLifecycleOwner) { _, datosDeuda ->
            val montoSeleccionado = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                datosDeuda.getSerializable(MONTO_KEY, BigDecimal::class.java)
            } else {
                datosDeuda.getSerializable(MONTO_KEY) as? BigDecimal
            })!!
            val selectedCuenta =
                BundleCompat.getParcelable(datosDeuda, CUENTA_KEY, CuentaNetuno::class.java)!!
            val descripcion = datosDeuda.getString(DESCRIPCION_KEY)!!
            val datos = binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
            // Uses the source account, the Netuno account's number and identification, and the
            // amount as bolivares, e.g. 150.00 becomes Monto.ofBolivares(150.00). The Netuno
            // account is passed as extra data. The last flag is true only when a beneficiary is
            // selected.
            val pg = PagoServicio(
                datos,
                selectedCuenta.numero,
                selectedCuenta.identificacion,
                Monto.ofBolivares(montoSeleccionado),
                bundleOf(PagoServicio.DATA_ADICIONAL_CUENTA_NETUNO to selectedCuenta),
                descripcion,
                tipo,
                bribeRaViewModel.beneficiario.value != null
            )
            Log.v(TAG, "datosPagoServicio: $pg")
            findNavController()
                .navigate(R.id.action_confirmarPagoServicioNetuno, bundleOf("datosPagoServicio" to pg))
        }
    }

    /**
     * Registers one parser, which looks for identification-formatted text and targets the
     * identification field by id.
     */
    override val parsers: List<ClipboardParser> get() {
        return listOf(
            ClipboardParser(
                IDENTIFICACION_KEY,
                ClipboardParser.Formato.IDENTIFICACION,
                R.id.pagoServicioNetunoIdentificacionField
            )
        )
    }

    /**
     * The first character of valor is matched against the literal of each allowed type, and the
     * rest becomes the number. For example, "X123" with an allowed type whose literal is 'X'
     * selects that type and writes "123". A letter with no match, including PASAPORTE's, only
     * shows the not-allowed toast.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        if (IDENTIFICACION_KEY == idTag) {
            val tipoEncontrado = tiposIdentificacion
                .firstOrNull { tipoIdentificacion -> tipoIdentificacion.literal == valor.first() }
            if (tipoEncontrado != null) {
                binding.tipoIdentificacionSpinner.containsObject(tipoEncontrado)
                binding.identificacionField.setText(valor.drop(1))
            } else {
                AppUtils.showToast(
                    mainActivity as Context,
                    getString(R.string.pago_servicio_netuno_edittext_identificacion_error_no_permitido)
                )
            }
        } else {
            Log.e(TAG, "Id $idTag no definido")
        }
    }

    private fun restablecerCampos() {
        binding.cuentaOrigenSpinner.setErrorEnabled(false)
        binding.tipoIdentificacionSpinner.isEnabled = true
        binding.tipoIdentificacionSpinner.setSelectedPosition(0)
        binding.identificacionLayout.isEnabled = true
        binding.identificacionLayout.setErrorEnabled(false)
        binding.identificacionField.clearText()
        actualizarEstadoCampos()
    }

    /**
     * Enables both identification controls for non-guests and disables them for guests; it runs
     * after initial setup and after every beneficiary change.
     */
    private fun actualizarEstadoCampos() {
        val habilitar = !bancaMovilViewModel.usuarioActual().isInvitado
        binding.tipoIdentificacionSpinner.isEnabled = habilitar
        binding.identificacionLayout.isEnabled = habilitar
    }

    /**
     * Asks which Netuno account to pay and whether to pay its full debt or another amount. It
     * returns the choice to the host only when the amount is positive and no more than the
     * maximum.
     */
    class DeudaNetunoDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val cuentas: List<CuentaNetuno> = BundleCompat.getParcelableArrayList(
                requireArguments(),
                DEUDA_KEY,
                CuentaNetuno::class.java
            )!!
            // Both arguments must be present; the `!!` here throws when nuevaInstancia stored no
            // maximum or no list.
            val montoMaximo: BigDecimal =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireArguments().getSerializable(
                        MONTO_MAXIMO_KEY,
                        BigDecimal::class.java
                    )
                } else {
                    requireArguments().getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
                })!!
            val binding: DialogDeudaNetunoBinding =
                DialogDeudaNetunoBinding.inflate(layoutInflater)

            // Any exception from parseAmount becomes null, which the accept handler treats as an
            // invalid amount.
            val parsearMonto: (String) -> BigDecimal? = { texto -> runCatching { texto.parseAmount() }.getOrNull() }
            // El monto a pagar debe ser positivo y no exceder el monto máximo
            val montoValido: (BigDecimal) -> Boolean = { monto ->
                monto.signum() > 0 && monto <= montoMaximo
            }
            // The debt of the Netuno account picked (ActionHandler.updateDebtOptions).
            binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.onItemSelectedListener = app.ui2.OnSpinnerItemSelectedListener { _, item ->
                val cuenta = item as? CuentaNetuno
                // Both texts show the picked account's total debt; when the item is not a
                // CuentaNetuno, the balance line is blank and the total label is formatted with an
                // empty string.
                binding.dialogDeudaNetunoSaldoCuenta.text =
                    if (cuenta != null) getHtmlText(R.string.dialog_deuda_netuno_saldo_cuenta, cuenta.montoDeudaTotal.formateadoConMoneda()) else ""
                binding.dialogDeudaNetunoMontoTotal.text =
                    if (cuenta != null) getHtmlText(R.string.dialog_deuda_netuno_radio_monto_total, cuenta.montoDeudaTotal.formateadoConMoneda()) else getString(R.string.dialog_deuda_netuno_radio_monto_total, "")
            }
            // The listener is attached before the data, so it can react to whatever item the
            // spinner reports when its data is set. Labels are the number and description joined
            // by a space.
            binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(cuentas) { cuenta -> cuenta.numero + " " + cuenta.descripcion }
            )
            // Any checked id other than the total option counts as another amount and enables its
            // field. Switching back to the total clears that field and its error. Any change hides
            // the missing-choice message.
            binding.dialogDeudaNetunoMontoRadioGroup.setOnCheckedChangeListener { _, id: Int ->
                val montoOtro = id != R.id.dialogDeudaNetunoMontoTotal
                binding.dialogDeudaNetunoTextViewErrorMontoRadio.visibility = View.GONE
                binding.dialogDeudaNetunoMontoOtroLayout.isEnabled = montoOtro
                if (!montoOtro) {
                    binding.dialogDeudaNetunoMontoOtroLayout.setErrorEnabled(false)
                    binding.dialogDeudaNetunoMontoOtroField.clearText()
                }
            }
            // Limits typing to two decimals and accepts zero; zero is still rejected on accept
            // because montoValido needs a positive amount.
            binding.dialogDeudaNetunoMontoOtroField.addTextChangedListener(
                DecimalTextWatcher(binding.dialogDeudaNetunoMontoOtroField, 2) { monto: BigDecimal ->
                    monto.signum() >= 0
                }
            )
            // With no radio option checked, the dialog shows the choice error and stays open.
            binding.botonAceptarDialogDeudaNetuno.setOnClick {
                val checkedId = binding.dialogDeudaNetunoMontoRadioGroup.checkedRadioButtonId
                if (checkedId == View.NO_ID) {
                    binding.dialogDeudaNetunoTextViewErrorMontoRadio.visibility = View.VISIBLE
                    return@setOnClick
                }
                val cuenta = binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.requireItem<CuentaNetuno>()
                val montoSeleccionado: BigDecimal? = if (checkedId == R.id.dialogDeudaNetunoMontoTotal) {
                    // The total is the account's debt. It is still checked against the maximum, so
                    // a debt above the maximum is rejected.
                    cuenta.montoDeudaTotal.valor
                } else {
                    parsearMonto(binding.dialogDeudaNetunoMontoOtroField.text.toString())
                }
                // With a maximum of 100.00: 0 and 100.01 are rejected and 100.00 is accepted;
                // unparseable text is also rejected. The error always appears on the other-amount
                // layout, even when the total option was checked.
                if (montoSeleccionado == null || !montoValido(montoSeleccionado)) {
                    binding.dialogDeudaNetunoMontoOtroLayout.setError(getString(R.string.dialog_deuda_netuno_monto_general_error_saldo_insuficiente))
                    return@setOnClick
                }
                // Posting to parentFragmentManager reaches the host's listener because the host
                // showed this dialog on its childFragmentManager.
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY_DEUDA,
                    bundleOf(
                        MONTO_KEY to montoSeleccionado,
                        CUENTA_KEY to cuenta,
                        DESCRIPCION_KEY to binding.dialogDeudaNetunoDescripcionField.text.toString()
                    )
                )
                // Dismisses only after the result is posted, so the host gets the choice before
                // the dialog goes away.
                dismiss()
            }
            binding.botonCancelarDialogDeudaNetuno.setOnClick {
                // Cancel closes the dialog without posting a result, so the host builds no
                // payment.
                requireDialog().cancel()
            }
            // The builder adds no buttons of its own; accept and cancel come from the inflated
            // layout.
            return MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.dialog_deuda_netuno_titulo)
                .setView(binding.root)
                .create()
        }

        companion object {
            val DEUDA_KEY: String = DeudaNetunoDialogFragment::class.java.simpleName + ":deuda_key"
            val MONTO_MAXIMO_KEY: String = DeudaNetunoDialogFragment::class.java.simpleName + ":monto_maximo_key"

            /**
             * A null list is stored as an empty one, and the list is copied into an ArrayList as
             * putParcelableArrayList requires.
             */
            fun nuevaInstancia(
                montoMaximo: BigDecimal?,
                cuentas: List<CuentaNetuno>?
            ): DeudaNetunoDialogFragment {
                val instancia = DeudaNetunoDialogFragment()
                val args = Bundle()
                args.putSerializable(MONTO_MAXIMO_KEY, montoMaximo)
                args.putParcelableArrayList(DEUDA_KEY, ArrayList(cuentas.orEmpty()))
                instancia.setArguments(args)
                return instancia
            }
        }
    }

    /**
     * Every key is prefixed with TAG, so these fragment-result, bundle and clipboard keys cannot
     * collide with another screen's keys.
     */
    companion object {
        val TAG: String = PagoServicioNetunoFragment::class.java.simpleName
        private val REQUEST_KEY_DEUDA: String = TAG + ":dialog_deuda_netuno_request"
        private val MONTO_KEY: String = TAG + ":dialog_deuda_netuno_monto"
        private val CUENTA_KEY: String = TAG + ":dialog_deuda_netuno_cuenta"
        private val DESCRIPCION_KEY: String = TAG + ":dialog_deuda_netuno_descripcion"
        private val IDENTIFICACION_KEY: String = TAG + ":clipboard_identificacion"

        /**
         * Builds a new list on each access from every Identificacion.Tipo except PASAPORTE; the
         * spinner and clipboard matching share it, so they accept the same types.
         */
        private val tiposIdentificacion: List<Identificacion.Tipo>
            get() = Identificacion.Tipo.entries
                .filter { tipo: Identificacion.Tipo -> tipo != Identificacion.Tipo.PASAPORTE }
    }
}
