/*
 * Drives the form for an immediate transfer to a third party at another bank: it fills the method,
 * source account, identification type and destination bank dropdowns from the activity view model,
 * then turns the entered fields into a Transferencia on submit. The selected method decides three
 * things: which banks updateBancoDropdown loads, which clipboard parsers createClipboardParsers
 * builds, and which field onClipboardValue fills. The parent fragment's TransferenciasViewModel
 * holds the selected beneficiary, the directory result and the request stream for this form. A
 * selected beneficiary or a guest user turns off clipboard capture and locks bank selection, and
 * submitTransferencia either shows a dialog or navigates to the confirmation screen.
 */
package net.gardaro.samfpagomovil.main.transferencias.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import delegados.ActivityListenerDelegate
import extensiones.aBigDecimal
import extensiones.limpiarTexto
import extensiones.navegar
import extensiones.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.TransferenciaInmediataTercerosOtroBinding as FragmentTransferenciaInmediataTercerosOtroBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import productos.ProductosViewModel
import tooltip.Tooltip
import app.dialog.AppUtils
import util.RequestKeys
import viewbinding.ViewBindingDelegate
import java.math.BigDecimal
import app.transferencias.callbacks.TransferenciaOtroCallback
import app.transferencias.callbacks.TransferenciaInmediataTercerosOtroFragmentDirections
import app.transferencias.callbacks.CardNumberTextWatcher
import app.transferencias.callbacks.DecimalTextWatcher
import app.transferencias.callbacks.ClipboardParser
import app.transferencias.callbacks.cambiarEstadoCaptura
import app.transferencias.callbacks.limiteServicioMetodo
import app.transferencias.callbacks.transferenciaValidada
import app.transferencias.callbacks.tiposParaFirma
import app.transferencias.callbacks.desdeNumero
import app.transferencias.callbacks.getSelectedString
import app.transferencias.callbacks.DatosSpinner
import tooltip.setOnDismissListener

/**
 * Supplies the base ClipboardParserFragment with parsers and receives the chosen clipboard value
 * through onParserSelected, which dispatches on the parser tag.
 */
class TransferenciaInmediataTercerosOtroFragment : ClipboardParserFragment() {
    companion object {
        private const val TAG = "TransferenciaInmediataTercerosOtroFragment"
        /**
         * Each tag names one ClipboardParser built in createClipboardParsers, and onClipboardValue
         * matches on the same constants to decide which field or dropdown to fill.
         */
        private const val TAG_CLIPBOARD_BANCO = "TransferenciaInmediataTercerosOtroFragment:clipboard_banco"
        private const val TAG_CLIPBOARD_IDENTIFICACION = "TransferenciaInmediataTercerosOtroFragment:clipboard_identificacion"
        private const val TAG_CLIPBOARD_CUENTA = "TransferenciaInmediataTercerosOtroFragment:clipboard_cuenta"
        private const val TAG_CLIPBOARD_CELULAR = "TransferenciaInmediataTercerosOtroFragment:clipboard_celular"
        private const val TAG_CLIPBOARD_MONTO = "TransferenciaInmediataTercerosOtroFragment:clipboard_monto"
    }
    private val viewModel: BancaMovilActivityViewModel by activityViewModels()
    private val productosViewModel: ProductosViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so beneficiary, directory and request state are shared with
     * that parent rather than with the whole activity like the two view models above.
     */
    private val transferenciasViewModel: TransferenciasViewModel by viewModels({ requireParentFragment() })
    /**
     * Fixed transfer type, used for the directory navigation, the Transferencia built on submit
     * and, through tipo.metodo, the amount limit lookup.
     */
    private val tipo = Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO

    /**
     * Holds at most one amount-limit tooltip. Its own dismiss listener sets it back to null, and
     * an emission from errorCounterView dismisses it.
     */
    private var errorTooltip: Tooltip? = null

    /**
     * A getter rather than a stored list, so every read rebuilds the parsers for the method
     * selected at that moment.
     */
    override val parsers: List<ClipboardParser> get() = createClipboardParsers()

    override fun onParserSelected(id: String, valor: String) = onClipboardValue(id, valor)

    /** The maximum check under the name the form's validation (TransferenciaOtroCallback) calls. */
    fun validarMontoMaximo4(numero: BigDecimal): Boolean = validarMontoMaximo(numero)

    /** The method chosen, under the name the own-account immediate transfer gives it. */
    fun metodoSeleccionado(): InstrumentoInmediato.Metodo? = getSelectedMetodo()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_transferencia_inmediata_terceros_otro, container, false)
    }

    /**
     * Capture is switched to DESHABILITADA before super.onResume() runs, for guests and whenever a
     * beneficiary is already chosen; nothing in this class turns it back on.
     */
    override fun onResume() {
        val usuario = viewModel.usuarioActual()
        if (usuario.isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            cambiarEstadoCaptura(ClipboardParserFragment.EstadoCaptura.DESHABILITADA)
        }
        if (transferenciasViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            cambiarEstadoCaptura(ClipboardParserFragment.EstadoCaptura.DESHABILITADA)
        }
        super.onResume()
    }

    /**
     * Only acts while a view exists, and reloads the bank dropdown in restore mode: the dropdown
     * is looked up by id and no method filter is applied.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        view?.let {
            updateBancoDropdown(useDropdownRestore = true, metodo = null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /* Configurar */
        // Ocultar el teclado cuando el contenedor recibe el foco
        binding.layoutTransferenciaInmediataTercerosOtro.setOnFocusChangeListener { vista, tieneFoco ->
            if (tieneFoco) {
                // Hides the soft keyboard whenever the outer container takes focus, using that
                // container's window token.
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(vista.windowToken, 0)
            }
        }

        binding.metodoSpinner.apply {
            // Al cambiar el método se recargan los bancos destino
            setOnItemSelectedListener {
                Log.d(TAG, "Índice seleccionado: $it")
                // Reloads the destination banks for the newly chosen method; this is also what
                // enables the bank dropdown once a method exists.
                updateBancoDropdown(useDropdownRestore = false, getSelectedMetodo())
            }
            // Cargar datos y establecer posición
            setDatosSpinner(
                viewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.MetodosOperacionesInmediatas))
        }
        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(
                viewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            setOnItemSelectedListener {
                Log.d(TAG, "Índice seleccionado: $it")
            }
        }
        val usuario = viewModel.usuarioActual()
        // Electronic-payment users in local currency get their own instruction text and no
        // directory button. Everyone else gets a disabled button whose click navigates only for
        // non-guests.
        if (usuario.isPagoElectronico && !viewModel.esMonedaExtranjera()) {
            binding.textoInstruccion.text =
                getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.botonDirectorio.visibility = View.GONE
        } else {
            // Deshabilitar selección desde el directorio
            binding.botonDirectorio.isEnabled = false
            binding.botonDirectorio.setOnClick {
                // Ir al directorio
                if (!usuario.isInvitado) {
                    // Opens the directory for this transfer type with no preselected argument; a
                    // completed directory comes back through transferenciasViewModel.directorio.
                    findNavController().navegar(
                        TransferenciaInmediataTercerosOtroFragmentDirections.gotoDirectorioAction(tipo, null))
                }
            }
            if (usuario.isInvitado) {
                binding.textoInstruccion.text =
                    getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        binding.tipoIdentificacionSpinner.apply {
            // Identification types are limited to tiposParaFirma(FIRMA_PERSONAL) and labelled by
            // their literal character. onClipboardValue checks pasted values against the same
            // list.
            setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    Identificacion.Tipo.tiposParaFirma(Identificacion.Tipo.FIRMA_PERSONAL),
                    etiqueta = { it.literal.toString() }))
            setOnItemSelectedListener { position ->
                Log.d(TAG, "Índice seleccionado: $position")
            }
        }
        // Destino
        binding.cuentaDestinoField.addTextChangedListener(CardNumberTextWatcher(
            binding.cuentaDestinoField, clearFocusOnAux = true))
        // Monto
        binding.montoField.addTextChangedListener(
            DecimalTextWatcher(
                binding.montoField, maxFractionDigits = 2, validarMontoMaximo = this::validarMontoMaximo))
        // Continuar
        binding.botonContinuar.setOnClick {
            // The Continue click is handed to TransferenciaOtroCallback built around this
            // fragment.
            TransferenciaOtroCallback(this@TransferenciaInmediataTercerosOtroFragment, 7)(this)
        }
        // With metodo = null the bank dropdown starts at position 0 and stays disabled until a
        // method is selected.
        updateEnabledStates()
        updateBancoDropdown(useDropdownRestore = false, metodo = null)

        /* Eventos */
        transferenciasViewModel.solicitud.observe(viewLifecycleOwner) {
            // Each emitted request is passed to TransferenciaOtroCallback, built around this
            // fragment.
            TransferenciaOtroCallback(this, 0)(it)
        }
        // A completed directory selection resets and re-enables the whole form. Otherwise only the
        // amount and beneficiary name are cleared.
        transferenciasViewModel.directorio.observe(
            viewLifecycleOwner, EventObserver { completado: Boolean ->
                if (completado) {
                    // El directorio se completó con un beneficiario
                    resetForm()
                } else {
                    // El directorio no se completó con un beneficiario
                    binding.montoField.setText("")
                    binding.nombreBeneficiarioField.setText("")
                }
            })
        // Any change in the activity's error counter closes an open amount tooltip.
        viewModel.errorCounterView.observe(viewLifecycleOwner) {
            errorTooltip?.dismiss()
        }
        transferenciasViewModel.beneficiario.observe(viewLifecycleOwner) {
            // Re-running the bank reload re-evaluates the enabled rule, so the bank dropdown locks
            // while a beneficiary is set and unlocks when it is cleared.
            updateBancoDropdown(useDropdownRestore = false, getSelectedMetodo())
        }
        // A beneficiary name resolved by ProductosViewModel is written straight into the name
        // field.
        productosViewModel.nombreBeneficiario.observe(viewLifecycleOwner, EventObserver { nombre: String ->
            binding.nombreBeneficiarioField.setText(nombre)
        })

        /* Resultado del diálogo */
        childFragmentManager.setFragmentResultListener(RequestKeys.REQUEST_KEY, viewLifecycleOwner) { _, _ ->
            submitTransferencia()
        }
    }

    /**
     * Builds [identification, amount] and then inserts parsers by method. With CUENTA the account
     * parser goes at index 1, giving [identification, account, amount]. With TELEFONO the phone
     * parser goes at index 1 and the bank parser at 0, giving [bank, identification, phone,
     * amount]. With no method only the two base parsers remain.
     */
    fun createClipboardParsers(): List<ClipboardParser> {
        return mutableListOf(
            ClipboardParser(
                tag = TAG_CLIPBOARD_IDENTIFICACION,
                formato = ClipboardParser.Formato.IDENTIFICACION,
                idCampo = R.id.transferenciaInmediataTercerosOtroIdentificacionField),
            ClipboardParser(
                tag = TAG_CLIPBOARD_MONTO,
                formato = ClipboardParser.Formato.MONTO_BS, // Siempre en bolivares
                idCampo = R.id.transferenciaInmediataTercerosOtroMontoField)
        ).apply {
            // A method value other than null, CUENTA or TELEFONO throws NotImplementedError, so
            // reading parsers fails for such a method.
            when (val metodo = getSelectedMetodo()) {
                null -> { /* no hacer nada */
                }

                InstrumentoInmediato.Metodo.CUENTA -> {
                    add(
                        index = 1,
                        ClipboardParser(
                            tag = TAG_CLIPBOARD_CUENTA,
                            formato = ClipboardParser.Formato.CUENTA,
                            idCampo = R.id.transferenciaInmediataTercerosOtroCuentaDestinoField))
                }

                InstrumentoInmediato.Metodo.TELEFONO -> {
                    add(
                        index = 1,
                        ClipboardParser(
                            tag = TAG_CLIPBOARD_CELULAR,
                            formato = ClipboardParser.Formato.CELULAR,
                            idCampo = R.id.transferenciaInmediataTercerosOtroNumeroTelefonoField))
                    // Código de banco de cuatro dígitos que comienza con 01
                    val celularRegexFormato = ClipboardParser.Formato(
                        Regex("\\b(01\\d{2})\\b"),
                        { codigo -> codigo },
                        { codigo -> TransferenciaOtroCallback(this@TransferenciaInmediataTercerosOtroFragment, 8)(codigo) as String })
                    // Pairs the four-digit bank code pattern with the destination bank dropdown.
                    // Its display mapping is delegated to TransferenciaOtroCallback, and the
                    // result is cast to String.
                    val aux = ClipboardParser(
                        tag = TAG_CLIPBOARD_BANCO,
                        formato = celularRegexFormato,
                        idCampo = R.id.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown)
                    // Inserted at the head, so under TELEFONO the bank parser comes before every
                    // other parser.
                    add(0, aux)
                }

                else -> throw NotImplementedError(
                    "ClipboardParser no implementado para tipo de método: $metodo")
            }
        }
    }

    /**
     * Routes a parsed clipboard value to the form field that belongs to its parser tag.
     */
    fun onClipboardValue(idTag: String, valor: String) {
        when (idTag) {
            TAG_CLIPBOARD_IDENTIFICACION -> {
                // The first character picks the identification type by its literal and the rest
                // goes to the field. For example, "X123" with a type whose literal is 'X' fills
                // "123". With no matching type, only a toast is shown.
                Identificacion.Tipo.tiposParaFirma(Identificacion.Tipo.FIRMA_PERSONAL).firstOrNull {
                    it.literal == valor.first()
                }?.also {
                    // Passes the matched type to the spinner through containsObject, the same call
                    // updateBancoDropdown uses to keep a previously selected bank.
                    binding.tipoIdentificacionSpinner.containsObject(it)
                    binding.identificacionField.setText(valor.drop(1))
                } ?: AppUtils.showToast(
                    mainActivity as Context,
                    getString(
                        R.string.transferencia_inmediata_terceros_otro_edittext_identificacion_error_no_permitido))
            }

            TAG_CLIPBOARD_CUENTA -> {
                binding.cuentaDestinoField.setText(valor)
                // The banks are reloaded first, so the index looked up next refers to the list for
                // the current method. Both calls pass the same method and false.
                updateBancoDropdown(useDropdownRestore = false, getSelectedMetodo())
                // The first four characters of the account act as the bank code. For example,
                // "12345678…" looks up "1234".
                val banco = viewModel.indiceBancoOperacion(
                    valor.take(4),
                    getSelectedMetodo(),
                    false)
                binding.bancoDestinoSpinner.setSelectedPosition(banco)
            }
            TAG_CLIPBOARD_CELULAR -> {
                // The area-code length comes from resources. If it were 4, "12345678901" would
                // give code "1234" and number "5678901".
                val codigoLen = resources.getInteger(R.integer.codigo_area_len)
                binding.codigoTelefonoSpinner.containsObject(valor.take(codigoLen))
                binding.numeroTelefonoField.setText(valor.drop(codigoLen))
            }
            TAG_CLIPBOARD_BANCO -> {
                // Same reload-then-select order as the account case, but here the whole parsed
                // value is the bank code.
                updateBancoDropdown(useDropdownRestore = false, getSelectedMetodo())
                val banco = viewModel.indiceBancoOperacion(
                    valor,
                    getSelectedMetodo(),
                    false)
                binding.bancoDestinoSpinner.setSelectedPosition(banco)
            }
            TAG_CLIPBOARD_MONTO -> {
                binding.montoField.setText(valor)
            }

            else -> {
                // Unknown tags are only logged, and no field changes.
                Log.e(TAG, "Id $idTag no definido")
            }
        }
    }

    /**
     * Returns null when nothing is selected, when the item is not an Objeto, or when its data is
     * not a Metodo. It reads the spinner without requiring a selection.
     */
    private fun getSelectedMetodo(): InstrumentoInmediato.Metodo? {
        val itemSeleccionado = binding.metodoSpinner.peekItemSeleccionado()
        if (itemSeleccionado is CustomSpinnerTextView.Item.Objeto<*>) {
            val datos = itemSeleccionado.datos
            if (datos == null || datos is InstrumentoInmediato.Metodo) {
                return itemSeleccionado.datos as InstrumentoInmediato.Metodo?
            }
        }
        return null
    }

    /**
     * In restore mode the dropdown is found by id, the method filter is dropped through takeUnless
     * and the enabled state is left alone. In normal mode the binding is used and the method
     * filters the banks.
     */
    fun updateBancoDropdown(
        useDropdownRestore: Boolean, metodo: InstrumentoInmediato.Metodo?,
    ) {
        val dropdownBanco = if (useDropdownRestore) {
            requireView().findViewById<CustomMaterialSpinnerDropdown>(
                R.id.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown)!!
        } else {
            binding.bancoDestinoSpinner
        }
        val datosBanco = viewModel.dropdownDatos<Banco.BancoOperacionInmediata>(
            BancaMovilActivityViewModel.TipoDropdown.BancosOperacionesInmediatas(
                false,
                metodo.takeUnless { useDropdownRestore }))
        // Conservar el banco seleccionado antes de recargar los datos
        val itemSeleccionado = dropdownBanco.peekItemSeleccionado()
        // The kept bank is only used when the current item really carries a
        // BancoOperacionInmediata; anything else counts as no selection.
        val selected = if (itemSeleccionado is CustomSpinnerTextView.Item.Objeto<*> &&
            itemSeleccionado.datos is Banco.BancoOperacionInmediata
        ) {
            itemSeleccionado.datos
        } else {
            null
        }

        // The new data replaces the list, then the old bank is offered back through
        // containsObject, or position 0 is selected when there was none.
        dropdownBanco.setDatosSpinner(datosBanco)
        if (selected != null) {
            dropdownBanco.containsObject(selected)
        } else {
            dropdownBanco.setSelectedPosition(0)
        }
        if (!useDropdownRestore) {
            if (metodo == null) {
                // With no method the first position wins even if an older bank was kept above.
                dropdownBanco.setSelectedPosition(0)
            }
            // Bank selection is enabled only when a method is chosen, the user is not a guest and
            // no beneficiary is set.
            dropdownBanco.isEnabled = metodo != null
                    && !viewModel.usuarioActual().isInvitado
                    && transferenciasViewModel.beneficiario.value == null
        }
    }

    /**
     * Reads every spinner with requireItemSeleccionado and throws ClassCastException or
     * IllegalArgumentException when an item is not an Objeto of the expected type. The collected
     * values build one Transferencia.
     */
    fun submitTransferencia() {
        val itemCuenta = binding.cuentaOrigenSpinner.requireItemSeleccionado()
        if (itemCuenta !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemCuenta.datos !is CuentaBancaria) {
            throw IllegalArgumentException(
                "Tipo de dato incompatible: ${CuentaBancaria::class.java.simpleName}")
        }
        val datosDestino = itemCuenta.datos
        // Without a selected method this throws, so submitting needs a method.
        val instrumento = when (getSelectedMetodo()) {
            null -> throw IllegalStateException(
                "No hay un método seleccionado para la transferencia inmediata")

            // Only digits of the account field are kept; for example, "1234 5678" becomes
            // "12345678".
            InstrumentoInmediato.Metodo.CUENTA -> InstrumentoInmediato.Cuenta.desdeNumero(
                binding.cuentaDestinoField.text.toString().filter { it.isDigit() }, true)

            // The phone instrument joins the selected area-code string and the typed number with
            // no separator.
            InstrumentoInmediato.Metodo.TELEFONO -> InstrumentoInmediato.Telefono(
                "${binding.codigoTelefonoSpinner.getSelectedString()}${binding.numeroTelefonoField.text}")
        }
        val itemBanco = binding.bancoDestinoSpinner.requireItemSeleccionado()
        if (itemBanco !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemBanco.datos !is Banco.BancoOperacionInmediata) {
            throw IllegalArgumentException(
                "Tipo de dato incompatible: ${Banco.BancoOperacionInmediata::class.java.simpleName}")
        }
        val banco = itemBanco.datos

        val nombreBeneficiario = binding.nombreBeneficiarioField.text.toString()

        val itemTipo = binding.tipoIdentificacionSpinner.requireItemSeleccionado()
        if (itemTipo !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemTipo.datos !is Identificacion.Tipo) {
            throw IllegalArgumentException(
                "Tipo de dato incompatible: ${Identificacion.Tipo::class.java.simpleName}")
        }
        val tipoIdent = itemTipo.datos
        val identificacion = Identificacion(
            tipoIdent, binding.identificacionField.text.toString())
        // The amount is always built as bolivares from the field's text.
        val monto = Monto.ofBolivares(binding.montoField.text.toString().aBigDecimal())
        val descripcion = binding.descripcionField.text.toString()
        // The last argument is true exactly when a beneficiary is selected in the shared view
        // model.
        val datosTransferencia = Transferencia(
            datosDestino,
            instrumento,
            banco,
            nombreBeneficiario,
            identificacion,
            monto,
            descripcion,
            tipo,
            transferenciasViewModel.beneficiario.value != null
        )
        Log.v(TAG, "datosTransferencia: $datosTransferencia")

        // A validated transfer opens a dialog on the child fragment manager. Otherwise the bank
        // dropdown is reloaded in restore mode and the app navigates to confirmation with the same
        // Transferencia.
        if (viewModel.transferenciaValidada(datosTransferencia)) {
            RequestKeys.mostrarDialogo(childFragmentManager, datosTransferencia, Transferencia::class.java)
        } else {
            /* Restaurar dropdown de bancos */
            updateBancoDropdown(useDropdownRestore = true, metodo = null)
            // Navegar
            val action =
                TransferenciaInmediataTercerosOtroFragmentDirections.confirmarTransferenciaInmediataTercerosOtroAction(datosTransferencia)
            findNavController().navegar(action)
        }
    }

    // El binding se obtiene invocando por reflexión el método de enlace de la clase generada
    private val binding: FragmentTransferenciaInmediataTercerosOtroBinding by ViewBindingDelegate(
        this,
        FragmentTransferenciaInmediataTercerosOtroBinding::class.java.getMethod("a", View::class.java)
            .let { metodoBind ->
                { vista: View ->
                    metodoBind.invoke(null, vista) as FragmentTransferenciaInmediataTercerosOtroBinding
                }
            })
    /**
     * The host activity as OnFragmentInteractionListenerMain; it is cast to Context for the toast
     * and the amount tooltip.
     */
    private val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(
        OnFragmentInteractionListenerMain::class.java)

    /**
     * Enables the beneficiary inputs for non-guests only. updateBancoDropdown also sets the bank
     * dropdown's enabled state with stricter conditions.
     */
    private fun updateEnabledStates() {
        val hasConnection = !viewModel.usuarioActual().isInvitado

        binding.bancoDestinoSpinner.isEnabled = hasConnection
        binding.nombreBeneficiarioLayout.isEnabled = hasConnection
        binding.tipoIdentificacionSpinner.isEnabled = hasConnection
        binding.identificacionLayout.isEnabled = hasConnection
        binding.cuentaDestinoLayout.isEnabled = hasConnection
        binding.numeroTelefonoLayout.isEnabled = hasConnection
    }

    /**
     * Re-enables every input, clears its error and text, and sets the dropdowns back to position
     * 0. updateEnabledStates runs last, so guests end up with the inputs disabled again.
     */
    fun resetForm() {
        // Header
        binding.metodoSpinner.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.cuentaOrigenSpinner.setErrorEnabled(false)
        // Beneficiario
        binding.bancoDestinoSpinner.apply {
            isEnabled = true
            setSelectedPosition(0)
            setErrorEnabled(false)
        }
        binding.nombreBeneficiarioLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.nombreBeneficiarioField.limpiarTexto()
        binding.tipoIdentificacionSpinner.apply {
            isEnabled = true
            setSelectedPosition(0)
        }
        binding.identificacionLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.identificacionField.limpiarTexto()
        binding.cuentaDestinoLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.cuentaDestinoField.limpiarTexto()
        // Telefono
        binding.codigoTelefonoSpinner.apply {
            isEnabled = true
            setSelectedPosition(0)
            setErrorEnabled(false)
        }
        binding.numeroTelefonoLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.numeroTelefonoField.limpiarTexto()
        // Monto
        binding.montoLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.montoField.limpiarTexto()
        // Descripción
        binding.descripcionLayout.apply {
            isEnabled = true
            setErrorEnabled(false)
        }
        binding.descripcionField.limpiarTexto()

        updateEnabledStates()
    }

    /**
     * No limit service for the method means the amount is rejected. The limit is maxJuridico for
     * legal persons and maxNatural otherwise. Only amounts strictly above it fail, so with a limit
     * of 1000, "1000.00" passes and "1000.01" fails.
     */
    private fun validarMontoMaximo(numero: BigDecimal): Boolean {
        val servicio = viewModel.limiteServicioMetodo(tipo.metodo) ?: return false
        val montoString = if (viewModel.usuarioActual().isPersonaJuridica) {
            servicio.maxJuridico
        } else {
            servicio.maxNatural
        }
        if (numero > montoString) {
            Log.v(TAG, "Numero: $numero mayor que $montoString")

            // A tooltip that is still showing is closed before a new one is created, so there is
            // never more than one.
            errorTooltip?.takeIf { it.isShowing }?.also { it.dismiss() }
            errorTooltip = AppUtils.showTooltipError(
                mainActivity as Context,
                viewLifecycleOwner,
                binding.montoField,
                getString(if (viewModel.usuarioActual().isPersonaJuridica) {
                    R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_tooltip_juridico
                } else {
                    R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_tooltip_natural
                })
            ).apply {
                // Clearing the field on dismiss keeps later checks from acting on a tooltip that
                // is already gone.
                setOnDismissListener {
                    errorTooltip = null
                }
            }
            return false
        }
        return true
    }
}
