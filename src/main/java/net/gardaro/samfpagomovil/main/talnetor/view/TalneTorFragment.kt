/*
 * Shows a mobile payment form with a source account, payee phone, identification, bank and amount,
 * and checks the amount against limits that depend on whether the payee is a natural or a legal
 * person. Which kind of person applies is read from the identification type spinner by isJuridico,
 * and both the bank list and the amount limit depend on it. So the identification spinner must be
 * filled before refreshBancos, clipboard bank lookups or validateMonto run. Clipboard captures,
 * payees sent from other screens and payment results all write into the same fields through
 * onClipboardCaptured, prefillForm and resetFields. The tooltip field is shared by the scroll and
 * focus listeners and by showMontoTooltip, so any of them can dismiss the tooltip another one
 * showed.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.launch
import androidx.core.content.getSystemService
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import activacion.handlers.MultiPermissionContract
import app.extensions.clearText
import app.extensions.compareTo
import app.extensions.setOnClick
import app.tortalix.crear.TalneTorAmountFunction
import app.tortalix.crear.TalneTorFragmentCallbacks
import app.tortalix.crear.TalneTorFragmentHandler
import app.window.InsetsHelper
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import app.ui.binding.MobilePaymentBinding as FragmentTalneTorBinding
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import com.skydoves.balloon.Balloon as Tooltip
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.coroutines2.TalneTorP2pViewModel

/**
 * Every use of binding inside this class calls bind(requireView()) again. Touching it before
 * onCreateView or after the view is destroyed throws IllegalStateException.
 */
class TalneTorFragment : ClipboardParserFragment() {

    //region Activity y ViewModels

    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to the activity, so its payment parameters, bank lookups and origenDatos events are
     * shared with other screens of the same activity.
     */
    val dataViewModel: TalneTorP2pViewModel by activityViewModels()

    /**
     * Scoped to this fragment. Its resultadoPago decides between resetting the form (null) and
     * handling a finished payment.
     */
    val talneTorViewModel: TalneTorViewModel by viewModels()

    //endregion

    //region View Binding

    // The binding lives with the fragment's view.
    val binding: FragmentTalneTorBinding
        get() = FragmentTalneTorBinding.bind(requireView())

    //endregion

    val hostActivity: BaseFragmentInteractionListener
        get() = requireActivity() as BaseFragmentInteractionListener

    /**
     * The four CLIPBOARD tags identify the parsers built in getClipboardParsers.
     * onClipboardCaptured matches on the same tags, so a tag added in one place must also be added
     * in the other.
     */
    companion object {
        const val TAG = "TalneTorFragment"
        const val CLIPBOARD_CELULAR_TAG = "$TAG:clipboard_celular"
        const val CLIPBOARD_IDENTIFICACION_TAG = "$TAG:clipboard_identificacion"
        const val CLIPBOARD_BANCO_TAG = "$TAG:clipboard_banco"
        const val CLIPBOARD_MONTO_TAG = "$TAG:clipboard_monto"
    }

    //region Interacción con el usuario

    var tooltip: Tooltip? = null

    // READ_CONTACTS first (its answer opens the picker), then the contact picker.
    val contactLauncher =
        registerForActivityResult(MultiPermissionContract(2), TalneTorFragmentCallbacks(this, 2))

    /**
     * Like contactLauncher, it is registered as a field initializer. The Activity Result API
     * requires registration before the fragment is created, so it cannot move into a click
     * handler.
     */
    val fileLauncher =
        registerForActivityResult(MultiPermissionContract(4), TalneTorFragmentCallbacks(this, 3))

    //endregion

    //region Inicialización

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_pago_movil, container, false)

    /**
     * estadoCaptura is changed before super.onPause(), so any pause work in the base class already
     * sees the new state.
     */
    override fun onPause() {
        if (talneTorViewModel.resultadoPago.value != null) estadoCaptura = EstadoCaptura.DESHABILITADA
        super.onPause()
    }

    /**
     * Written as an expression body over with(binding). The binding is bound once here, and every
     * listener below captures that same binding as its receiver.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        with(binding) {
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorRoot, InsetsHelper())

            // Any scroll at all dismisses a visible amount tooltip.
            scrollLayout.setOnScrollChangeListener { _, _, _, _, _ ->
                if (tooltip?.isShowing == true) {
                    tooltip?.dismiss()
                }
            }

            // The listener fires on both gain and loss of focus. In both cases it dismisses a
            // visible tooltip and then drops focus from the view.
            layout.onFocusChangeListener =
                View.OnFocusChangeListener { v: View, _: Boolean ->
                    if ((tooltip != null) && tooltip?.isShowing == true) {
                        (tooltip as Tooltip).dismiss()
                    }
                    v.clearFocus()
                }

            //region Información de contacto
            naturalMaxText.text =
                dataViewModel.parametrosTalneTor.limitesNatural.montoMaximo.formateadoConMoneda()
            // Both limits are always shown, whichever identification type is selected.
            legalMaxText.text =
                dataViewModel.parametrosTalneTor.limitesJuridico.montoMaximo.formateadoConMoneda()

            // Las cuentas en moneda extranjera solo se listan si el tipo de persona del usuario puede emitir
            val datosCuentas = with(dataViewModel) {
                // A foreign-currency account survives the filter only if its product code has
                // exactly one filter entry for the user's persona type and that entry has
                // puedeEmitir set. singleOrNull returns null for zero or duplicate matches, so in
                // either case the account is hidden. Accounts in local currency are always kept.
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    parametrosTalneTor.cuentas.filter { cuenta ->
                        !cuenta.isMonedaExtranjera ||
                            parametrosTalneTor.parametrosMonedaExtranjera.filtrosPorCodigoProducto[cuenta.codigoProducto]
                                ?.singleOrNull { getUsuario().identificacion.tipo.tipoPersona == it.tipoPersona }
                                ?.puedeEmitir == true
                    },
                    requireContext().applicationContext.resources.getStringArray(R.array.lista_cuentas_dummy).first(),
                    { cuenta: CuentaBancaria -> cuenta.toString() }
                )
            }

            accountSpinner.apply {
                setDatosSpinner(datosCuentas)
                setOnItemSelectedListener { _ -> setErrorEnabled(false) }
                // Position 0 is used throughout this class as the empty choice. With a single
                // account, position 1 is therefore that account, so it is selected and the spinner
                // is locked.
                if (datosCuentas.listaObjetos.size == 1) {
                    setSelectedPosition(1)
                    setErrorEnabled(false)
                    isEnabled = false
                }
            }

            // Each click builds a new TalneTorFragmentHandler and passes the binding to it.
            contactsButton.setOnClick { TalneTorFragmentHandler(this@TalneTorFragment, 0)(this) }

            frequentPaymentButton.setOnClick { TalneTorFragmentHandler(this@TalneTorFragment, 6)(this) }

            qrButton.setOnClick { TalneTorFragmentHandler(this@TalneTorFragment, 7)(this) }
            //endregion

            // region Datos personales

            identificationTypeSpinner.apply {
                // The choices come from Identificacion.Tipo.obtenerLista(FIRMA_PERSONAL), labelled
                // by their literal. prefillForm and the clipboard parser accept only types from
                // this same list.
                setDatosSpinner(
                    CustomMaterialSpinnerDropdown.DatosSpinner(
                        Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL),
                        labelFactory = { tipo: Identificacion.Tipo -> tipo.literal.toString() }
                    )
                )
                // Only real entries (Objeto<*>) trigger a refresh, because the bank list depends on
                // the persona type.
                setOnItemSelectedListener { seleccionado ->
                    if (seleccionado is Objeto<*>) {
                        // Actualizar la lista de bancos según el tipo de identificación
                        refreshBancos()
                    }
                }
            }

            // This must run after the identification spinner has its data. refreshBancos calls
            // isJuridico, which throws unless that spinner's selection is an Objeto holding an
            // Identificacion.Tipo.
            refreshBancos()
            bankSpinner.setOnItemSelectedListener { _ -> bankSpinner.setErrorEnabled(false) }
            //endregion

            // region Datos del pago
            // The watcher works with two decimal places; an amount over the maximum shows the tooltip.
            amountField.addTextChangedListener(DecimalTextWatcher(amountField, 2, TalneTorAmountFunction(this@TalneTorFragment)))
            //endregion

            // region Formulario
            submitButton.setOnClick {
                // Every field is validated, and a valid payment goes on to its confirmation.
                TalneTorFragmentHandler(this@TalneTorFragment, 4)(this)
            }
            //endregion

            personalQrFab.apply {
                // The personal QR button is only offered when the host is a LoginActivity. For any
                // other host it is hidden and the scroll layout's bottom padding is set to 0.
                if (hostActivity is LoginActivity) {
                    setOnClick {
                        hide()
                        TalneTorFragmentHandler(this@TalneTorFragment, 5)(this)
                    }
                    // measuredHeight is only reliable once the button has been laid out, so
                    // otherwise the padding waits for the next layout pass. fabHeight uses the
                    // button's own paddings, while the setPadding call inside scrollLayout.apply
                    // keeps the scroll layout's own left, top and right paddings. For example, 150
                    // measured plus 3 top and 3 bottom gives a bottom padding of 156.
                    if (isLaidOut && !isLayoutRequested) {
                        val fabHeight = measuredHeight + paddingTop + paddingBottom
                        scrollLayout.apply { setPadding(paddingLeft, paddingTop, paddingRight, fabHeight) }
                    } else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // The listener removes itself, so the padding is set once and
                                // later layout changes do not overwrite it.
                                removeOnLayoutChangeListener(this)
                                val fabHeight = measuredHeight + paddingTop + paddingBottom
                                scrollLayout.apply {
                                    setPadding(
                                        paddingLeft,
                                        paddingTop,
                                        paddingRight,
                                        fabHeight
                                    )
                                }
                            }
                        })
                    }
                } else {
                    scrollLayout.apply { setPadding(paddingLeft, paddingTop, paddingRight, 0) }
                    isVisible = false
                }
            }

            // On each emission the bank list is rebuilt, and refreshBancos keeps the chosen bank
            // if possible.
            dataViewModel.indice.observe(viewLifecycleOwner) {
                refreshBancos()
            }

            // A payee picked on another screen (frequent payment, QR) arrives once; the origin
            // kept here prefills the form.
            dataViewModel.origenDatos.observe(viewLifecycleOwner) { evento ->
                evento.consume()?.let { TalneTorFragmentHandler(this@TalneTorFragment, 1)(it) }
            }
            // LiveData hands its current value to a new observer, so a view created while the
            // result is null starts with a reset form. A non-null result goes to the handler.
            talneTorViewModel.resultadoPago.observe(viewLifecycleOwner) { resultado ->
                if (resultado == null) {
                    resetFields()
                } else TalneTorFragmentHandler(this@TalneTorFragment, 2)(resultado)
            }

            // The recent-operation dialog answers here: going on with the payment opens its
            // confirmation, while the view lifecycle is active.
            childFragmentManager.setFragmentResultListener(
                DialogHelper.requestKey,
                viewLifecycleOwner,
                TalneTorFragmentCallbacks(this@TalneTorFragment, 4)
            )
        }
    //endregion

    //region Captura del contenido del clipboard

    override val parsers: List<ClipboardParser> get() = getClipboardParsers()

    /**
     * The base class reports the chosen parser by its idTag, which is forwarded unchanged to
     * onClipboardCaptured.
     */
    override fun onParserSelected(id: String, valor: String) = onClipboardCaptured(id, valor)

    /**
     * The parsers property calls this on every access, so each read builds a new list. The bank
     * parser extracts a whole-word four-digit code from the text, for example "0102" from "Banco
     * 0102". It keeps that code only if indiceBanco finds it for the persona type selected at that
     * moment, and returns an empty string otherwise.
     */
    fun getClipboardParsers(): List<ClipboardParser> = listOf(
        ClipboardParser(
            idTag = CLIPBOARD_CELULAR_TAG,
            formato = ClipboardParser.Formato.CELULAR,
            idVistaTooltip = R.id.talneTorTelefonoField
        ),
        ClipboardParser(
            idTag = CLIPBOARD_IDENTIFICACION_TAG,
            formato = ClipboardParser.Formato.IDENTIFICACION,
            idVistaTooltip = R.id.talneTorIdentificacionField
        ),
        ClipboardParser(
            idTag = CLIPBOARD_BANCO_TAG,
            formato = ClipboardParser.Formato(
                Regex("\\b(01\\d{2})\\b"),
                { match: String -> Regex("\\b(01\\d{2})\\b").find(match)?.groupValues?.get(1).orEmpty() },
                { valor: String -> valor.takeIf { dataViewModel.indiceBanco(it, isJuridico()) != 0 }.orEmpty() }
            ),
            idVistaTooltip = R.id.talneTorBancoSpinnerDropdown
        ),
        ClipboardParser(
            idTag = CLIPBOARD_MONTO_TAG,
            formato = ClipboardParser.Formato.MONTO_BS,
            idVistaTooltip = R.id.talneTorMontoField
        ),
    )

    /**
     * For a phone number, the first codigo_area_len characters go to the area code spinner and the
     * rest go to the phone field. For example, with a length of 4, "04141234567" splits into
     * "0414" and "1234567".
     */
    fun onClipboardCaptured(idTag: String, valor: String) {
        when (idTag) {
            CLIPBOARD_CELULAR_TAG -> {
                val max = resources.getInteger(R.integer.codigo_area_len)
                binding.phoneCodeSpinner.apply {
                    containsObject(valor.take(max))
                }
                binding.phoneField.setText(valor.drop(max))
            }

            // valor.first() throws on an empty string. When the first character matches no allowed
            // type, only a toast is shown and both fields are left untouched.
            CLIPBOARD_IDENTIFICACION_TAG -> {
                // El primer carácter es el prefijo del tipo de identificación
                val prefijo: Identificacion.Tipo? =
                    Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL)
                        .find { it.literal == valor.first() }
                if (prefijo != null) {
                    binding.identificationTypeSpinner.containsObject(prefijo)
                    binding.identificationField.setText(valor.drop(1))
                } else {
                    AppUtils.showToast(
                        hostActivity as Context,
                        getString(R.string.pago_movil_error_identificacion_no_permitido),
                    )
                }
            }

            CLIPBOARD_BANCO_TAG /* Código de banco de cuatro dígitos que empieza por 01 */ -> {
                // The index is computed for the current persona type. When the code is not in the
                // list, indiceBanco gives 0, which selects the empty choice.
                val indice = dataViewModel.indiceBanco(valor, isJuridico())
                binding.bankSpinner.setSelectedPosition(indice)
            }

            CLIPBOARD_MONTO_TAG -> {
                binding.amountField.setText(valor)
            }

            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }
    //endregion

    //region Funciones helper

    fun refreshBancos() {
        // The selected bank is read before setDatosSpinner replaces the data, then handed to
        // containsObject on the new list. Anything that is not a Banco, such as the empty choice,
        // falls back to position 0.
        with(binding.bankSpinner) {
            val selected = peekItemSeleccionado() as? Objeto<*>
            val itemSeleccionado =
                if (selected?.datos is Banco) selected.datos
                else null
            setDatosSpinner(dataViewModel.crearDatosSpinner(isJuridico()))
            if (itemSeleccionado == null) setSelectedPosition(0)
            else containsObject(itemSeleccionado)
        }
    }

    /**
     * Fills the form with a payee and locks every filled field so it cannot be edited. The
     * identification must be set, and the bank list refreshed, before the bank is looked up,
     * because indiceBanco depends on the persona type read from that spinner. The phone is split
     * the same way as in onClipboardCaptured.
     */
    fun prefillForm(telefonoCompleto: String, identificacion: Identificacion?, backCode: String?) {
        // Código de área + número de teléfono
        val max = resources.getInteger(R.integer.codigo_area_len)
        binding.phoneCodeSpinner.apply {
            containsObject(telefonoCompleto.take(max))
            isEnabled = false
        }
        binding.phoneField.setText(telefonoCompleto.drop(max))
        binding.phoneLayout.isEnabled = false

        identificacion?.let {
            if (Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL).contains(it.tipo)) {
                binding.identificationTypeSpinner.apply {
                    containsObject(it.tipo)
                    isEnabled = false
                }
                refreshBancos()
                binding.identificationField.setText(it.valor)
                binding.identificationLayout.isEnabled = false
            } else {
                AppUtils.showToast(
                    hostActivity as Context,
                    getString(R.string.pago_movil_error_identificacion_no_permitido),
                )
                talneTorViewModel.resultadoPagoMutable.value = null
                resetFields()
                return
            }
        }

        // A null backCode leaves the bank spinner as it is, enabled.
        backCode?.let {
            val indice =
                if (isJuridico()) dataViewModel.indiceBanco(
                    it,
                    true
                )
                else dataViewModel.indiceBanco(
                    it,
                    false
                )

            // An index of 0 means the bank is not offered for this persona type. In that case the
            // form is cleared and a warning dialog with a fixed tag is shown instead of selecting
            // anything.
            if (indice != 0) {
                binding.bankSpinner.apply {
                    setSelectedPosition(indice)
                    isEnabled = false
                }
            } else {
                talneTorViewModel.resultadoPagoMutable.value = null
                resetFields()
                DialogHelper.showWarning(
                    hostActivity as FragmentActivity,
                    "$TAG:dialog_banco_inactivo_tag",
                    getString(R.string.pago_movil_error_banco_inactivo)
                )
            }
        }
    }

    /**
     * Throws ClassCastException when the selection is not an Objeto, and IllegalArgumentException
     * through require when it holds something other than an Identificacion.Tipo. Callers therefore
     * depend on the identification spinner always having a typed selection.
     */
    fun isJuridico(): Boolean {
        val seleccionado = binding.identificationTypeSpinner.requireItemSeleccionado()
        if (seleccionado !is Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        require(seleccionado.datos is Identificacion.Tipo) {
            "Tipo de dato incompatible: ${Identificacion.Tipo::class.java.simpleName}"
        }
        return seleccionado.datos.tipoPersona == TipoPersona.JURIDICO
    }

    /**
     * Any tooltip already showing is dismissed before a new one replaces it in the tooltip field,
     * so at most one is tracked at a time. The message depends on the persona type. Dismissing the
     * tooltip also hides the soft keyboard from the amount field's window.
     */
    fun showMontoTooltip() {
        if (tooltip?.isShowing == true) {
            tooltip?.dismiss()
        }
        tooltip = AppUtils.showTooltipError(
            hostActivity as Context,
            viewLifecycleOwner,
            binding.amountField,
            getString(
                if (isJuridico()) R.string.pago_movil_edittext_monto_error_tooltip_juridico
                else R.string.pago_movil_edittext_monto_error_tooltip_natural
            )
        ).apply {
            setOnBalloonDismissListener {
                (hostActivity as Context).getSystemService<InputMethodManager>()
                    ?.hideSoftInputFromWindow(binding.amountField.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }
    }

    /**
     * Re-enables everything prefillForm locks, returns the spinners to position 0, and clears
     * texts and errors. The account spinner only has its error cleared, so the chosen account is
     * kept.
     */
    fun resetFields() {
        binding.apply {
            accountSpinner.setErrorEnabled(false)
            phoneCodeSpinner.apply {
                isEnabled = true
                setSelectedPosition(0)
            }
            phoneLayout.apply {
                isEnabled = true
                setErrorEnabled(false)
            }
            phoneField.clearText()
            identificationTypeSpinner.apply {
                isEnabled = true
                setSelectedPosition(0)
            }
            identificationLayout.apply {
                isEnabled = true
                setErrorEnabled(false)
            }
            identificationField.clearText()
            bankSpinner.apply {
                isEnabled = true
                setSelectedPosition(0)
                setErrorEnabled(false)
            }
            amountLayout.apply {
                isEnabled = true
                setErrorEnabled(false)
            }
            amountField.clearText()
            conceptLayout.apply {
                isEnabled = true
                setErrorEnabled(false)
            }
            conceptField.clearText()
        }
    }

    /**
     * Función que valida el monto introducido.
     * Si hay un banco seleccionado distinto al propio, compara el monto con el máximo
     * permitido según el tipo de persona elegida.
     * En otro caso, verifica que la cantidad no alcance 12 dígitos en total, eso incluye
     * los dos decimales.
     * Si el monto no es válido y [mostrar] es true, se muestra un tooltip de error.
     *
     * @param decimal El número a evaluar.
     * @param mostrar La bandera booleana de mostrar o no el tooltip.
     */
    fun validateMonto(decimal: BigDecimal, mostrar: Boolean): Boolean =
        if ((binding.bankSpinner.peekItemSeleccionado() as? Objeto<*>)?.let {
                // The persona limit applies only when the selected item is a Banco whose codigo
                // differs from R.string.codigo_banco. The limit is inclusive: with a maximum of
                // 5000.00, 5000.00 passes and 5000.01 fails. With no bank, the empty choice or
                // that own bank selected, the bound is exclusive: 9999999999.99 passes and
                // 10000000000.00 fails.
                it.datos is Banco && it.datos.codigo != getString(
                    R.string.codigo_banco
                )
            } == true)
            (if (isJuridico()) dataViewModel.parametrosTalneTor.limitesJuridico.montoMaximo else dataViewModel.parametrosTalneTor.limitesNatural.montoMaximo).run {
                if (decimal <= this) {
                    true
                } else {
                    // Verbose log only. The result is false either way, and the tooltip appears
                    // only when mostrar is true.
                    Log.v(TAG, "Numero: $decimal mayor que $this")
                    if (mostrar) showMontoTooltip()
                    false
                }
            }
        else if (decimal < BigDecimal("10000000000.00" /* 10 + 2 dígitos */))
            true
        else {
            Log.v(
                TAG,
                "Numero: $decimal mayor que 10 + 2 dígitos"
            )
            if (mostrar) showMontoTooltip()
            false
        }
    //endregion
}
