/*
 * Runs the payment screen for this service: the user picks a source account and a card or contract
 * number, either typed, pasted from the clipboard or filled from a chosen beneficiary, and then
 * starts a debt lookup. BribeRaViewModel carries the lookup state, the debt result, the directory
 * list and the selected beneficiary, and the fragment reacts to each through observers. A debt
 * result opens DeudaSimpleTVDialogFragment on the child fragment manager. The dialog returns an
 * amount and a description under DIALOG_DEUDA_REQUEST_KEY, and the fragment then builds a
 * PagoServicio and navigates to the confirmation screen. The selected beneficiary also turns off
 * clipboard capture and locks the number field.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import app.dialog.DialogHelper
import app.dispatch2.SimpleTVClickHandler
import app.extensions.getHtmlText
import app.extensions.parseAmount
import app.extensions.setOnClick
import app.ui.binding.DialogDeudaSimpleTvBinding
import app.ui.binding.PagoServicioSimpleTVBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.io.Serializable
import java.math.BigDecimal

/**
 * The base class supplies the clipboard capture, driven by estadoCaptura, parsers and
 * onParserSelected further down.
 */
class PagoServicioSimpleTVFragment : ClipboardParserFragment() {
    companion object {
        const val TAG = "PagoServicioSimpleTVFragment"

        /**
         * These keys are shared by the fragment and its nested dialog. The TAG prefix keeps them
         * apart from other request keys in the same fragment manager.
         */
        const val DIALOG_DEUDA_REQUEST_KEY = TAG + ":dialog_deuda_simple_tv_request"
        const val DIALOG_DEUDA_MONTO_KEY = TAG + ":dialog_deuda_simple_tv_monto"
        const val DIALOG_DEUDA_DESCRIPCION_KEY = TAG + ":dialog_deuda_simple_tv_descripcion"

        /**
         * Tag of the one clipboard parser. onParserSelected matches on it to decide which field
         * gets the value.
         */
        const val CLIPBOARD_TARJETA_KEY = TAG + ":clipboard_tarjeta"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pago_servicio_simple_tv, container, false)
    }

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioSimpleTVBinding>()
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(
        OnFragmentInteractionListenerMain::class.java
    )
    /**
     * Fixed service type, stored in tipoPagoServicio of every PagoServicio built here.
     */
    val tipo = PagoServicio.Tipo.SIMPLE_TV

    /**
     * Both checks can only switch capture off, and nothing in this class switches it back on. They
     * run before super.onResume, so the new state is already set when the base class's onResume
     * runs.
     */
    override fun onResume() {
        if (mainViewModel.usuarioActual().isInvitado) {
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
        // When the root view itself takes focus, the soft keyboard is hidden from that window with
        // no flags.
        binding.root.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        binding.cuentaOrigenSpinner.run {
            // The spinner lists the national accounts, and each selection refreshes the balance
            // line through onCuentaOrigenSelected.
            setDatosSpinner(mainViewModel.dropdownDatos<Any>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            onItemSelectedListener = app.ui2.OnSpinnerItemSelectedListener { _, item -> onCuentaOrigenSelected(item) }
        }

        //---------------Configuracion Usuario-----

        val usuario = mainViewModel.usuarioActual()
        // Electronic-payment users get their own instruction and no directory button, so no click
        // handler is attached to it. The guest text below is applied only outside this branch.
        if (usuario.isPagoElectronico) {
            binding.textoInstruccion.text =
                getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directorioButton.isGone = true

        } else {

            // A new SimpleTVClickHandler is built on each click and then invoked with the clicked
            // view. The continue button below does the same with a different last argument.
            binding.directorioButton.setOnClick { SimpleTVClickHandler(this@PagoServicioSimpleTVFragment, usuario, 0)(this) }

            if (usuario.isInvitado) {
                binding.textoInstruccion.text =
                    getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        //-------------Configuracion Boton Detectar deuda-------------

        binding.continuarButton.setOnClick { SimpleTVClickHandler(this@PagoServicioSimpleTVFragment, usuario, 1)(this) }

        //-----------Validacion de identificacion-----

        val esIdentificado = !mainViewModel.usuarioActual().isInvitado
        // Guests cannot use the number layout. The beneficiary observer below enables or disables
        // the inner field separately.
        binding.numeroTarjetaLayout.isEnabled = esIdentificado

        //------------Observadores----------------

        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner) { estado: Cargando? ->
            if (estado?.isCargando == true) mainActivity.mostrarProgreso(getString(R.string.main_progress_consultando_deuda_servicio)) else mainActivity.ocultarProgreso()
        }

        // Each result is handed once, so a rotation does not reopen the dialog or repeat the
        // message.
        bribeRaViewModel.resultadoDeudaLiveData.observarResultado<DeudaSimpleTV>(viewLifecycleOwner, { mostrarDialogDeuda(it) }) { error ->
            mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_consulta_simple_tv", it) }
        }

        // The directory's list opens the directory screen; the one chosen there comes back here.
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado<List<net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario>>(viewLifecycleOwner, { directorio ->
            if (directorio.isEmpty()) DialogHelper.showInfo(requireActivity(), "$TAG:error_sin_beneficiarios",
                getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo), getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto))
            else findNavController().navigate(R.id.action_irDirectorioBeneficiarios, bundleOf("beneficiarios" to directorio.toTypedArray(), "ingresoDesdeBottomNav" to false))
        }) { error -> mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_beneficiarios_simple_tv", it) } }
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, mainViewModel)

        // A chosen beneficiary locks the field and fills it with telefonoContrato. When the value
        // goes back to null the field is unlocked, but its text is kept.
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner) { beneficiario ->
            binding.numeroTarjetaField.isEnabled = beneficiario == null
            if (beneficiario != null) binding.numeroTarjetaField.setText(beneficiario.telefonoContrato)
        }

        // Recibe el monto y la descripción elegidos en el dialog de deuda y navega a la confirmación.
        childFragmentManager.setFragmentResultListener(
            DIALOG_DEUDA_REQUEST_KEY, viewLifecycleOwner
        ) { _, result ->
            val montoDecimal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getter is used, and older versions cast the value instead.
                // Either way, a missing value or one that is not a BigDecimal throws here.
                result.getSerializable(DIALOG_DEUDA_MONTO_KEY, BigDecimal::class.java)!!
            } else {
                (result.getSerializable(DIALOG_DEUDA_MONTO_KEY) as? BigDecimal)!!
            }

            // The dialog always sends the description field's text, so a blank description arrives
            // as an empty string, not null.
            val descripcion = result.getString(DIALOG_DEUDA_DESCRIPCION_KEY)!!

            // The account is read at result time, so it is whichever account is selected then, not
            // the one whose balance set the dialog's maximum.
            val cuenta = binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()

            // The number comes from the field as it reads now, whether typed, pasted or filled
            // from the beneficiary. isBeneficiarioAfiliado is true exactly when a beneficiary is
            // selected.
            val datosPagoServicio = PagoServicio(
                cuentaOrigen = cuenta,
                numeroTelefonoContrato = binding.numeroTarjetaField.text.toString(),
                identificacion = mainViewModel.usuarioActual().identificacion,
                monto = Monto.ofBolivares(montoDecimal),
                descripcion = descripcion,
                tipoPagoServicio = tipo,
                isBeneficiarioAfiliado = bribeRaViewModel.beneficiario.value != null
            )

            Log.v(TAG, "datosPagoServicio: $datosPagoServicio")

            val action = R.id.action_confirmarPagoServicioSimpleTV

            val navController = findNavController()
            val argumentos = Bundle()
            // The check looks at the class, not the instance, so the same branch is taken on every
            // call. It prefers Parcelable, then Serializable, and otherwise throws
            // UnsupportedOperationException before navigating.
            if (Parcelable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                argumentos.putParcelable("datosPagoServicio", datosPagoServicio as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                    throw UnsupportedOperationException(
                        PagoServicio::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                argumentos.putSerializable("datosPagoServicio", datosPagoServicio as Serializable)
            }

            // The argument is stored under the key "datosPagoServicio", with no navigation
            // options.
            navController.navigate(action, argumentos, null)
        }
    }

    private fun mostrarMensaje(mensaje: String) {
        Snackbar.make(binding.root, mensaje, Snackbar.LENGTH_LONG).show()
    }

    /**
     * If no CuentaBancaria is selected, it returns without opening a dialog. The account's
     * available balance becomes the dialog's maximum amount. The dialog is shown on
     * childFragmentManager, so its parentFragmentManager is the same manager that holds the result
     * listener in onViewCreated.
     */
    private fun mostrarDialogDeuda(deuda: DeudaSimpleTV) {
        val cuenta = binding.cuentaOrigenSpinner.peekItem<Any>() as? CuentaBancaria ?: return

        val dialog = DeudaSimpleTVDialogFragment()
        dialog.arguments = bundleOf(
            DeudaSimpleTVDialogFragment.DEUDA_KEY to deuda,
            DeudaSimpleTVDialogFragment.MONTO_MAXIMO_KEY to cuenta.getSaldoDisponible().valor
        )
        dialog.show(childFragmentManager, DeudaSimpleTVDialogFragment::class.java.simpleName)
    }

    private fun onCuentaOrigenSelected(item: Any) {
        // The balance of the account picked; any other item hides the line.
        binding.saldoCuenta.visibility = if (item is CuentaBancaria) View.VISIBLE else View.GONE
        // The text is set only for an account. For any other item the line is hidden and keeps its
        // previous text.
        if (item is CuentaBancaria) binding.saldoCuenta.text = getHtmlText(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
    }

    /**
     * A new list is built on each read, holding one parser for the card format. It is tied to the
     * number field's view id.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(
            ClipboardParser(
                CLIPBOARD_TARJETA_KEY, ClipboardParser.Formato.TARJETA_SIMPLE_TV,
                R.id.pagoServicioSimpleTVNumeroTarjetaField
            ))

    /**
     * Any tag other than CLIPBOARD_TARJETA_KEY is only logged, and no field changes.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            CLIPBOARD_TARJETA_KEY -> {
                binding.numeroTarjetaField.setText(valor)
            }
            else -> {
                Log.e(TAG, "Id " + idTag + " no definido")
            }
        }
    }

    /**
     * Shows the debt's balance, available days and monthly rent, and lets the user pay either the
     * monthly rent or a partial amount. The amount must not exceed the maximum passed in the
     * arguments. Only a valid choice sends a result and closes the dialog.
     */
    class DeudaSimpleTVDialogFragment : DialogFragment() {
        companion object {
            @JvmField
            val DEUDA_KEY = DeudaSimpleTVDialogFragment::class.java.simpleName + ":deuda_key"
            @JvmField
            val MONTO_MAXIMO_KEY = DeudaSimpleTVDialogFragment::class.java.simpleName + ":monto_maximo_key"
        }

        var dialogHelper: DialogHelper? = null
        private val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Deuda con la que se inicializará el dialog.
            val deuda = BundleCompat.getParcelable(requireArguments(), DEUDA_KEY, DeudaSimpleTV::class.java)!!
            // Monto máximo permitido.
            val argumentos = requireArguments()
            // Same API 33 split as in the parent's result listener. A missing maximum throws, so
            // the dialog must always be opened through mostrarDialogDeuda.
            val montoMaximo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                argumentos.getSerializable(MONTO_MAXIMO_KEY, BigDecimal::class.java)!!
            } else {
                (argumentos.getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal)!!
            }

            //-----------Contenido del dialog--------

            val binding = DialogDeudaSimpleTvBinding.inflate(layoutInflater)

            // Muestra el error del monto parcial indicado por su recurso, o lo limpia con null.
            val mostrarErrorMontoParcial = { mensajeId: Int? ->
                binding.dialogDeudaSimpleTVMontoParcialLayout.error = mensajeId?.let { getString(it) }
            }
            // Entrega el monto y la descripción al fragmento que abrió el dialog.
            val enviarResultado = { monto: BigDecimal, descripcion: String ->
                parentFragmentManager.setFragmentResult(
                    DIALOG_DEUDA_REQUEST_KEY,
                    bundleOf(DIALOG_DEUDA_MONTO_KEY to monto, DIALOG_DEUDA_DESCRIPCION_KEY to descripcion)
                )
                dismiss()
            }
            // Returns null and shows the invalid-decimal error when the text does not parse, and
            // clears the error otherwise. The field shows the amount as DecimalTextWatcher writes
            // it (es-VE), so "1.234,50" gives 1234.50 and "" gives null.
            val validarMontoParcial = { texto: String ->
                val monto = runCatching { texto.parseAmount() }.getOrNull()
                mostrarErrorMontoParcial(if (monto == null) R.string.dialog_deuda_simple_tv_monto_general_error_formato else null)
                monto
            }
            // The limit is inclusive and BigDecimal comparison ignores scale. With a maximum of
            // 100.00, the value 100.0 passes and 100.01 fails.
            val dentroDelMontoMaximo = { monto: BigDecimal -> monto <= montoMaximo }

            // Configurar los componentes del dialog para que se actualice la información con la Deuda.
            binding.dialogDeudaSimpleTVSaldoTarjeta.text = getHtmlText(
                R.string.dialog_deuda_simple_tv_saldo_tarjeta,
                deuda.saldo.formateadoConMoneda())
            binding.dialogDeudaSimpleTVDiasDisponibles.text = getHtmlText(
                R.string.dialog_deuda_simple_tv_dias_disponibles,
                deuda.diasDisponibles)
            binding.dialogDeudaSimpleTVMontoMensual.text = getHtmlText(
                R.string.dialog_deuda_simple_tv_radio_monto_mensual,
                deuda.rentaMensual.formateadoConMoneda())

            // Any change of option hides the "choose an option" message. The partial field is
            // shown only for the partial option, and an error already on it stays set while it is
            // hidden.
            binding.dialogDeudaSimpleTVMontoRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                binding.dialogDeudaSimpleTVMontoParcialLayout.visibility =
                    if (checkedId == R.id.dialogDeudaSimpleTVMontoParcial) View.VISIBLE else View.GONE
                binding.dialogDeudaSimpleTVTextViewErrorMontoRadio.visibility = View.GONE
            }

            // The watcher formats what is typed, which is the format validarMontoParcial expects
            // to parse.
            binding.dialogDeudaSimpleTVMontoParcialField.addTextChangedListener(
                DecimalTextWatcher(binding.dialogDeudaSimpleTVMontoParcialField)
            )

            // The order of the branches matters. The monthly option is tested first, then "nothing
            // chosen", and any other checked button is read as a partial amount.
            binding.botonAceptarDialogDeudaSimpleTV.setOnClick {
                val descripcion = binding.dialogDeudaSimpleTVDescripcionField.text.toString()
                when {
                    binding.dialogDeudaSimpleTVMontoMensual.isChecked -> {
                        // The monthly rent is checked against the same maximum. When it exceeds
                        // the maximum, the error is shown on the radio button and nothing is sent.
                        if (dentroDelMontoMaximo(deuda.rentaMensual.valor)) {
                            enviarResultado(deuda.rentaMensual.valor, descripcion)
                        } else {
                            binding.dialogDeudaSimpleTVMontoMensual.error =
                                getString(R.string.dialog_deuda_simple_tv_monto_general_error_saldo_insuficiente)
                        }
                    }
                    binding.dialogDeudaSimpleTVMontoRadioGroup.checkedRadioButtonId == View.NO_ID ->
                        binding.dialogDeudaSimpleTVTextViewErrorMontoRadio.visibility = View.VISIBLE
                    else -> {
                        // When the text does not parse, validarMontoParcial has already shown the
                        // format error, and the click ends without a result.
                        val monto = validarMontoParcial(binding.dialogDeudaSimpleTVMontoParcialField.text.toString())
                        if (monto != null) {
                            if (dentroDelMontoMaximo(monto)) {
                                enviarResultado(monto, descripcion)
                            } else {
                                binding.dialogDeudaSimpleTVMontoParcialLayout.error =
                                    getString(R.string.dialog_deuda_simple_tv_monto_general_error_saldo_insuficiente)
                            }
                        }
                    }
                }
            }
            // Cancel sends no result, so the parent's listener never fires and no navigation
            // happens.
            binding.botonCancelarDialogDeudaSimpleTV.setOnClick { dismiss() }

            // The accept and cancel buttons live in the custom view, so the builder adds no
            // buttons of its own, and dismissal happens only through them or the standard dialog
            // cancel.
            return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.dialog_deuda_simple_tv_titulo)
                .setView(binding.root)
                .create()
        }
    }

}
