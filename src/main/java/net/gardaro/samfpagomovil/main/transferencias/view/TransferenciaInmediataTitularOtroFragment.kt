/*
 * Runs a form for an immediate transfer by the user to another bank, sent either to an account
 * number or to a phone number. The chosen method drives the form: it filters the destination-bank
 * spinner through configurarSpinnerBancos and decides which clipboard parsers are offered, and
 * onParserSelected writes parsed values back into the fields. Shared view models feed the form
 * through observers: a beneficiary from the directory, a frequent payment or a recent-operation
 * answer is handed to TransferenciaInmediataCallback or TransferenciaInmediataTitularOtroHandler.
 * enviarTransferencia reads the fields into a Transferencia and then either shows the
 * recent-operation dialog or navigates to confirmation.
 */
package net.gardaro.samfpagomovil.main.transferencias.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.extensions.setOnClick
import app.transferencias.callbacks.ConfirmarTransferenciaInmediataTitularOtroAction
import app.transferencias.callbacks.TransferenciaInmediataCallback
import app.transferencias.callbacks.TransferenciaInmediataTitularOtroHandler
import app.ui.binding.TransferenciaInmediataTitularOtroBinding
import app.ui2.OnSpinnerItemSelectedListener
import com.skydoves.balloon.Balloon
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser.Formato
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import app.coroutines2.TalneTorP2pViewModel
import androidx.core.os.bundleOf
import androidx.navigation.navOptions
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

class TransferenciaInmediataTitularOtroFragment :
    ClipboardParserFragment() {

    companion object {
        const val TAG = "TransferenciaInmediataTitularOtroFragment"
        /**
         * Each parser tag is prefixed with TAG, and onParserSelected matches on it to decide which
         * field receives a parsed value.
         */
        const val CLIPBOARD_CUENTA_TAG = "$TAG:clipboard_cuenta"
        const val CLIPBOARD_MONTO_TAG = "$TAG:clipboard_monto"
        const val CLIPBOARD_CELULAR_TAG = "$TAG:clipboard_celular"
        const val CLIPBOARD_BANCO_TAG = "$TAG:clipboard_banco"
    }

    /**
     * Instancia del viewmodel que representa el estado de esta activity.
     */
    private val mainViewModel by activityViewModels<BancaMovilActivityViewModel>()
    val bancaMovilViewModel get() = mainViewModel
    private val talneTorViewModel by activityViewModels<TalneTorP2pViewModel>()
    /**
     * Scoped to the parent fragment, so the beneficiary, directory and request state live in the
     * parent's store rather than in this fragment.
     */
    val transferenciasViewModel by viewModels<TransferenciasViewModel>(ownerProducer = { requireParentFragment() })
    val binding by viewBinding<TransferenciaInmediataTitularOtroBinding>()
    private val mainActivity by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)
    val mainHost get() = requireActivity()
    /**
     * The amount tooltip shown by validarMontoMaximo, kept so an open one can be dismissed before
     * a new one appears; null until the first over-limit amount.
     */
    private var currentDialog: Balloon? = null
    /**
     * Fixed transfer type. Its metodo selects the service limit in validarMontoMaximo, and the
     * type is also passed to cargarDirectorio and into each Transferencia.
     */
    val tipoTransferencia = Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transferencia_inmediata_titular_otro, container, false)
    }

    override fun onResume() {
        // Both checks run before super.onResume(), so the base class resumes with the capture
        // state already set: guests and forms filled from a beneficiary get capture disabled.
        if (mainViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = EstadoCaptura.DESHABILITADA
        }

        if (transferenciasViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = EstadoCaptura.DESHABILITADA
        }

        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // configurarSpinnerBancos(true) calls requireView(), which throws without a view, so the
        // reset runs only while the view exists. The reset loads the unfiltered bank list and
        // reselects the current bank.
        if (view != null) {
            // Se restablece la lista completa de bancos conservando la selección
            configurarSpinnerBancos(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Remover el Foco a los Campos del Fragmento para evitar que
        // se seleccionen en la vista
        binding.content.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.content.clearFocus()
            }
        }

        binding.metodoSpinnerDropdown.setDatosSpinner(mainViewModel.dropdownDatos(
            TipoDropdown.MetodosOperacionesInmediatas
        ))

        // Además es necesario actualizar el spinner de bancos cuando el método cambia
        binding.metodoSpinnerDropdown.onItemSelectedListener = OnSpinnerItemSelectedListener { dropdown, item ->
            TransferenciaInmediataTitularOtroHandler(this, 1).onItemSelected(dropdown, item)
            // The handler runs first, and then the bank list is refiltered by the newly read
            // method. A null method leaves the bank spinner on its header and disabled.
            configurarSpinnerBancos(false, metodoSeleccionado())
        }

        binding.cuentaOrigenSpinnerDropdown.setDatosSpinner(mainViewModel.dropdownDatos(
            TipoDropdown.CuentasNacionales
        ))
        // In the path that shows the directory button, choosing an origin account is what enables
        // it.
        binding.cuentaOrigenSpinnerDropdown.onItemSelectedListener = OnSpinnerItemSelectedListener { dropdown, item ->
            binding.directorioButton.isEnabled = true
            TransferenciaInmediataTitularOtroHandler(this, 0).onItemSelected(dropdown, item)
        }

        // Configuración de opción si el usuario es pago electrónico
        val usuario = mainViewModel.usuarioActual()
        // Electronic-payment users outside foreign currency get a different instruction and no
        // directory button, so the click handler below is not installed for them.
        if(usuario.isPagoElectronico && !mainViewModel.esMonedaExtranjera()) {
            binding.instruccionTextView.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directorioButton.visibility = View.GONE

        } else {
            // The button starts enabled only if an origin account is already selected.
            binding.directorioButton.isEnabled = binding.cuentaOrigenSpinnerDropdown.peekItemSeleccionado() != null
            // The directory of this method (LDIR); with no method chosen, a reminder.
            binding.directorioButton.setOnClick {
                // Focus moves to the root first, which pulls it off any field being edited.
                binding.root.requestFocus()
                if (metodoSeleccionado() == null) {
                    AppUtils.showToast(requireContext(), getString(R.string.transferencia_inmediata_titular_otro_spinner_metodo_error_no_seleccionado))
                } else if (metodoSeleccionado() == Metodo.TELEFONO) {
                    // ActionHandler kind 12: by phone, CPPM and the P2P parameters, then (the missing
                    // TalneTorCallback2) the frequent payments, whose pick comes back in origenDatos.
                    mainViewModel.ejecutarComandoSinAccion(TipoServicio.PAGO_MOVIL, "CPPM", requireActivity(), accion = {
                        talneTorViewModel.consultarParametros(viewLifecycleOwner, usuario, requireActivity(), TAG,
                            TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(mainViewModel.consolidadosMoneda.value.orEmpty()), false) {
                            findNavController().apply {
                                navigate(R.id.pago_movil_nav_graph)
                                navigate(R.id.pagosFrecuentesFragment, bundleOf("isModoCreditoInmediato" to true, "isTitularCreditoInmediato" to true),
                                    navOptions { popUpTo(R.id.talneTorFragment) { inclusive = true } })
                            }
                        }
                    })
                } else {
                    // Every other method loads the directory in bolivares through LDIR, and the
                    // result arrives in the directorio observer below.
                    mainViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", requireActivity(), accion = {
                        transferenciasViewModel.cargarDirectorio(usuario, tipoTransferencia, net.gardaro.samfpagomovil.comun.model.Moneda.BOLIVARES)
                    })
                }
            }
            // Si el usuario es invitado se cambia el mensaje por el de invitado
            if (usuario.isInvitado) {
                binding.instruccionTextView.text = getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        /** TextWatchers para las celdas de números */
        binding.cuentaDestinoField.addTextChangedListener(CardNumberTextWatcher(binding.cuentaDestinoField, true))
        // The amount field accepts two decimals and is given validarMontoMaximo as its limit
        // check.
        binding.montoField.addTextChangedListener(DecimalTextWatcher(binding.montoField, 2, ::validarMontoMaximo))

        binding.enviarButton.setOnClick { TransferenciaInmediataCallback(this@TransferenciaInmediataTitularOtroFragment, 5)(this) }

        habilitarCampos()

        // No method is passed here, so the bank spinner starts on its header and disabled,
        // whatever method spinner state exists.
        configurarSpinnerBancos(false)


        //////////////////////////////////////////
        /// Manejadores para los Observadores
        //////////////////////////////////////////
        transferenciasViewModel.solicitud.observe(viewLifecycleOwner) {
            // Each new request re-enables the fields for non-guests before the callback handles
            // it.
            habilitarCampos()
            TransferenciaInmediataCallback(this, 6)(it)
        }

        // The first lambda handles a successful result and the second handles a failure. Only
        // success refilters the bank list by the current method before its callback runs.
        transferenciasViewModel.directorio.observeResult(viewLifecycleOwner, {
            configurarSpinnerBancos(false, metodoSeleccionado())
            TransferenciaInmediataCallback(this, 7)(it)
        }, { TransferenciaInmediataCallback(this, 8)(it) })

        // Any change of indice also resets the form.
        // Observed first: its first delivery, as the form comes back from a list, precedes the pick's.
        talneTorViewModel.indice.observe(viewLifecycleOwner) {
            limpiarErrores()
        }

        // The beneficiary chosen in the directory (once) fills the form.
        mainViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Beneficiario?)?.let { TransferenciaInmediataCallback(this, 0)(it) }
        }

        // A cleared beneficiary resets the form. Any value, null included, is then passed on to
        // the callback.
        transferenciasViewModel.beneficiario.observe(viewLifecycleOwner) {
            lastBeneficiario ->
            if (lastBeneficiario == null) {
                // Se limpian los errores y se habilitan los campos
                limpiarErrores()
            }
            TransferenciaInmediataCallback(this, 1)(lastBeneficiario)
        }

        // The frequent payment chosen in the list (once) fills the form (TransferenciaInmediataCallback 2).
        talneTorViewModel.origenDatos.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as ParcelableWrapper?)?.let { TransferenciaInmediataCallback(this, 2)(it) }
        }

        // Respuesta del diálogo de operación reciente
        parentFragmentManager.setFragmentResultListener(DialogHelper.requestKey,
            viewLifecycleOwner, TransferenciaInmediataTitularOtroHandler(this, 0))
    }

    /**
     * The list is rebuilt on every read, so the parsers follow the method selected at that moment.
     * Items are inserted at index 0, so for TELEFONO the order is bank, phone, amount; for CUENTA
     * it is account, amount; with no method it is amount alone.
     */
    override val parsers: List<ClipboardParser> get() =
            arrayListOf(
                ClipboardParser(
                    CLIPBOARD_MONTO_TAG,
                    Formato.MONTO_BS,
                    R.id.transferenciaInmediataTitularOtroMontoField
                )
            ).apply {
                when (val metodo = metodoSeleccionado()) {
                    Metodo.CUENTA -> add(0, ClipboardParser(
                        CLIPBOARD_CUENTA_TAG,
                        Formato.CUENTA,
                        R.id.transferenciaInmediataTitularOtroCuentaDestinoField
                    ))
                    Metodo.TELEFONO -> {
                        // Además del celular se detecta el código del banco (01XX).
                        add(0, ClipboardParser(
                            CLIPBOARD_CELULAR_TAG,
                            Formato.CELULAR,
                            R.id.transferenciaInmediataTitularOtroNumeroTelefonoField)
                        )
                        // The captured code is kept unchanged as the parsed value. Its display
                        // text is the callback's result cast to String, and the cast throws if
                        // that result is not a String.
                        add(0, ClipboardParser(
                            CLIPBOARD_BANCO_TAG,
                            Formato(
                                Regex("""\b(01\d{2})\b"""),
                                { codigo -> codigo },
                                // Shown as the bank's name (TransferenciaInmediataCallback kind 4).
                                { codigo -> TransferenciaInmediataCallback(this@TransferenciaInmediataTitularOtroFragment, 4)(codigo) as String }
                            ),
                            R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown
                        ))
                    }
                    null -> {
                        // Sin método seleccionado solo se captura el monto.
                    }
                }
            }

    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            // The list is reloaded with the same method and flag that indiceBancoOperacion
            // receives, so the returned position refers to the list now shown.
            CLIPBOARD_BANCO_TAG -> {
                // Hubo cambio en el banco. Volver a cargar la lista
                configurarSpinnerBancos(false, metodoSeleccionado())
                val indice = mainViewModel.indiceBancoOperacion(
                    valor,
                    metodoSeleccionado(),
                    false
                )
                binding.bancoDestinoSpinnerDropdown.setSelectedPosition(indice)
            }
            CLIPBOARD_CUENTA_TAG -> {
                binding.cuentaDestinoField.setText(valor)
                // Seleccionar el banco
                configurarSpinnerBancos(false, metodoSeleccionado())
                // The bank is looked up from the first four characters of the pasted account, in
                // the same way as a pasted bank code.
                val indice = mainViewModel.indiceBancoOperacion(
                    valor.take(4),
                    metodoSeleccionado(),
                    false
                )
                binding.bancoDestinoSpinnerDropdown.setSelectedPosition(indice)
            }
            CLIPBOARD_CELULAR_TAG -> {
                // The value is split at codigo_area_len: the leading part selects the area code
                // through containsObject, and the rest goes into the phone field.
                val longitudPrefijo = resources.getInteger(R.integer.codigo_area_len)
                binding.codigoAreaSpinnerDropdown.containsObject(valor.take(longitudPrefijo))
                binding.numeroTelefonoField.setText(valor.drop(longitudPrefijo))
            }
            CLIPBOARD_MONTO_TAG -> {
                binding.montoField.setText(valor)
            }
            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }

    /**
     * Reloads the destination-bank spinner. With reestablecerSeleccionado, the list is unfiltered,
     * the selected bank is kept and the enabled state is left alone. Otherwise the list is
     * filtered by metodo, and the spinner is enabled only when a method is given, the user is not
     * a guest and no beneficiary is set.
     */
    fun configurarSpinnerBancos(reestablecerSeleccionado: Boolean = false, metodo: Metodo? = null) {
        val spinner: CustomMaterialSpinnerDropdown = if (reestablecerSeleccionado) requireView().findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown) else binding.bancoDestinoSpinnerDropdown
        // The selection is read before setDatosSpinner replaces the data, so that the same bank
        // can be looked up again afterwards.
        val seleccionado = spinner.peekItemSeleccionado()
        val seleccionadoObjeto =
            (seleccionado as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as? Banco.BancoOperacionInmediata

        val metodoFiltrar = if (reestablecerSeleccionado) null else metodo
        // Position 0 is a header: no bank chosen.
        val dropdownSpinner = mainViewModel.dropdownDatos<Banco.BancoOperacionInmediata>(
            TipoDropdown.BancosOperacionesInmediatas(false, metodoFiltrar)
        ).let { CustomMaterialSpinnerDropdown.DatosSpinner(it.listaObjetos, getString(R.string.transferencia_inmediata_titular_otro_texto_banco_destino), it.labelFactory) }
        spinner.setDatosSpinner(dropdownSpinner)
        if (seleccionadoObjeto != null) {
            spinner.containsObject(seleccionadoObjeto)
        } else {
            spinner.setSelectedPosition(0)
        }
        if (!reestablecerSeleccionado) {
            // A null method resets the spinner to the header even if the previous bank was
            // restored just above.
            if (metodo == null) {
                spinner.setSelectedPosition(0)
            }
            spinner.isEnabled = metodo != null &&
                    !mainViewModel.usuarioActual().isInvitado &&
                    transferenciasViewModel.beneficiario.value == null
        }
    }

    /**
     * Builds a Transferencia from the current fields. With no method selected, error() throws
     * IllegalStateException before anything is sent.
     */
    fun enviarTransferencia() {
        val cuentaBancaria =
            binding.cuentaOrigenSpinnerDropdown.requireItem<CuentaBancaria>()
        val instrumentoInmediato = when (metodoSeleccionado()) {
                // The phone instrument is the area-code text followed by the typed number, with no
                // separator.
                Metodo.TELEFONO -> InstrumentoInmediato.Telefono("${binding.codigoAreaSpinnerDropdown.selectedString}${binding.numeroTelefonoField.text}")
                // Only digits of the account are kept, so "1234 5678" becomes "12345678".
                Metodo.CUENTA ->
                    InstrumentoInmediato.Cuenta.create(
                    binding.cuentaDestinoField.text.toString().filter {it.isDigit() },
                    true
                )
                null -> error("No hay un método seleccionado para la transferencia inmediata")
            }

        val banco = binding.bancoDestinoSpinnerDropdown.requireItem<Banco.BancoOperacionInmediata>()
        val usuario = mainViewModel.usuarioActual()
        val titular = usuario.nombreCompleto
        val identificacion = usuario.identificacion
        val monto = Monto.ofBolivares(binding.montoField.text.toString().parseAmount())
        val motivo = binding.motivoField.text.toString()
        // This records only whether a beneficiary is set, not which one.
        val beneficiario = transferenciasViewModel.beneficiario.value != null
        val datosTransferencia = Transferencia(
            cuentaBancaria,
            instrumentoInmediato,
            banco,
            titular,
            identificacion,
            monto,
            motivo,
            tipoTransferencia,
            beneficiario
        )

        Log.v(TAG, "datosTransferencia: $datosTransferencia")

        // When the operation matches a recent one, a dialog is shown instead. Its answer returns
        // through the fragment result listener registered in onViewCreated.
        if (mainViewModel.esOperacionReciente(datosTransferencia)) {
            DialogHelper.showRecentOperation(parentFragmentManager, datosTransferencia, Transferencia::class.java)

        } else {
            // Se pone en estado inicial el spinner de bancos
            configurarSpinnerBancos(true)

            // The bank spinner has already been given the full list before navigating, as in
            // onSaveInstanceState.
            findNavController().safeNavigate2(
                ConfirmarTransferenciaInmediataTitularOtroAction(datosTransferencia)
            )
        }
    }

    /**
     * Habilita los campos del fragmento, salvo para el usuario invitado.
     */
    fun habilitarCampos() {
        val enabled = !mainViewModel.usuarioActual().isInvitado
        binding.bancoDestinoSpinnerDropdown.isEnabled = enabled
        binding.cuentaDestinoLayout.isEnabled = enabled
        binding.numeroTelefonoLayout.isEnabled = enabled
    }

    /**
     * Returns the Metodo of the selected item. It returns null when nothing is selected, when the
     * item is not an Objeto, or when its data is null or not a Metodo.
     */
    fun metodoSeleccionado(): Metodo? {
        val seleccionado = binding.metodoSpinnerDropdown.peekItemSeleccionado()
        if (seleccionado is CustomSpinnerTextView.Item.Objeto<*>) {
            val datos = seleccionado.datos
            if (datos == null || datos is Metodo) {
                return datos as Metodo?
            }
        }
        return null
    }

    /**
     * Limpia todos los campos del Fragmento
     */
    fun limpiarErrores() {

        // The method spinner is re-enabled but keeps its selection, unlike the bank and area-code
        // spinners, which go back to position 0.
        binding.metodoSpinnerDropdown.isEnabled = true
        binding.metodoSpinnerDropdown.setErrorEnabled(false)
        binding.cuentaOrigenSpinnerDropdown.setErrorEnabled(false)

        // Código para limpiar el bancoDestino
        binding.bancoDestinoSpinnerDropdown.setErrorEnabled(true)
        binding.bancoDestinoSpinnerDropdown.setSelectedPosition(0)
        binding.bancoDestinoSpinnerDropdown.setErrorEnabled(false)

        // Número de cuenta destino
        binding.cuentaDestinoLayout.isEnabled = true
        binding.cuentaDestinoLayout.isErrorEnabled = false
        binding.cuentaDestinoField.clearText()

        // Código de área
        binding.codigoAreaSpinnerDropdown.isEnabled = true
        binding.codigoAreaSpinnerDropdown.setSelectedPosition(0)
        binding.codigoAreaSpinnerDropdown.setErrorEnabled(false)

        // Número de teléfono
        binding.numeroTelefonoLayout.isEnabled = true
        binding.numeroTelefonoLayout.isErrorEnabled = false
        binding.numeroTelefonoField.clearText()

        binding.montoLayout.isEnabled = true
        binding.montoLayout.isErrorEnabled = false
        binding.montoField.clearText()

        // Motivo de transferencia
        binding.motivoLayout.isEnabled = true
        binding.motivoLayout.isErrorEnabled = false
        binding.motivoField.clearText()

        // Se habilitan los spinners correctos
        habilitarCampos()
    }

    /**
     * Returns true only when a service limit exists and monto is within it; with no limit, every
     * amount is rejected. For example, with maxNatural of 1000 and a natural person, 1000 passes,
     * while 1000.01 shows the tooltip and returns false.
     */
    fun validarMontoMaximo(monto: BigDecimal): Boolean {
        // Legal persons are checked against maxJuridico and everyone else against maxNatural. The
        // same choice picks the tooltip text below.
        val maxima = mainViewModel.limiteServicioBolivares(tipoTransferencia.metodo)?.run {
            if (mainViewModel.usuarioActual().isPersonaJuridica) { maxJuridico } else { maxNatural }
        } ?: return false

        if (monto <= maxima) {
            return true

        } else {
            Log.i(TAG, "Numero: $monto mayor que $maxima")

            // Only one tooltip stays on screen: an open one is dismissed before the new one is
            // shown.
            if (currentDialog?.isShowing == true) {
                currentDialog?.dismiss()
            }
            val dialog = AppUtils.showTooltipError(mainActivity as Context, viewLifecycleOwner, binding.montoField,
                getString(
                    if (mainViewModel.usuarioActual().isPersonaJuridica)
                        R.string.transferencia_inmediata_titular_otro_edittext_monto_error_tooltip_juridico
                    else R.string.transferencia_inmediata_titular_otro_edittext_monto_error_tooltip_natural)
            )
            dialog.setOnBalloonDismissListener {
                // Remover el Foco del monto de la transferencia
                binding.montoField.clearFocus()
            }
            currentDialog = dialog
            return false
        }
    }
}
