/*
 * Collects the data for an immediate charge to a debtor at another bank and passes it on for
 * confirmation. onViewCreated wires each spinner, text watcher and button to numbered
 * CobroInmediatoTercerosCallback or CobroTercerosSpinnerListener handlers, and view-model results
 * come back through LiveData observers to those same handlers. The chosen collection method
 * decides which banks the bank dropdown lists, which clipboard parsers are offered and which
 * directory the directory button opens. State is shared with the activity through two
 * activity-scoped view models and with the parent fragment through CobrosViewModel.
 * handleMetodoAprobacion then either navigates straight to confirmation (DIRECTA) or first runs
 * the authorization-code command (CODIGO_AUT).
 */
package net.gardaro.samfpagomovil.main.cobros.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import app.cobro.inmediato.ActionConfirmarCobroInmediatoTerceros
import app.cobro.inmediato.CobroInmediatoTercerosCallback
import app.cobro.inmediato.CobroTercerosInvoker
import cobros.service.ConsultarCobrosPorTipo
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import app.cobro.inmediato.CobroTercerosSpinnerListener
import app.ui2.OnSpinnerItemSelectedListener
import app.extensions.clearText
import app.extensions.setOnClick
import app.extensions.safeNavigate2

import java.math.BigDecimal

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.CobroInmediatoTercerosBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.BancosOperacionesInmediatas
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.MetodosAprobacionCobro
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.MetodosOperacionesInmediatas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

import app.coroutines2.TalneTorP2pViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

import com.skydoves.balloon.Balloon

import app.dialog.AppUtils

/**
 * Pantalla para registrar datos de cobro a terceros (otro banco).
 */
class CobroInmediatoTercerosFragment : ClipboardParserFragment() {
    /**
     * Scoped to the activity, so the dropdown data, the current user and the selected beneficiary
     * read from it are shared with the other screens of the same activity.
     */
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Also activity-scoped; it supplies the mobile-payment parameters and the origenDatos and
     * indice values observed below.
     */
    val pagoViewModel: TalneTorP2pViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so the directory, the loading flags and the request results
     * outlive this form and are shared with its siblings. requireParentFragment throws
     * IllegalStateException if this fragment is not nested in another.
     */
    val cobrosViewModel: CobrosViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Builds a new binding from the root view on every read, so it is only usable between
     * onCreateView and onDestroyView; requireView throws outside that window.
     */
    val binding: CobroInmediatoTercerosBinding
        get() = CobroInmediatoTercerosBinding.bind(requireView())
    /**
     * Cast on every read; the hosting activity must implement OnFragmentInteractionListenerMain,
     * or this throws ClassCastException.
     */
    val mainActivity: OnFragmentInteractionListenerMain
        get() = requireActivity() as OnFragmentInteractionListenerMain
    /**
     * Fixed charge type; it is passed to the directory query and picks the service limit in
     * validarMontoMaximo.
     */
    val tipoCobro: Cobro.Tipo = Cobro.Tipo.TERCEROS_OTRO_BANCO
    /**
     * Holds the amount tooltip now on screen, so that a newer one can dismiss it first; it is set
     * back to null when that tooltip is dismissed.
     */
    private var errorTooltip: Balloon? = null

    /**
     * Inflates without attaching to the container; the binding getter later binds to this root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_cobro_inmediato_terceros, container, false)

    /**
     * Either condition disables clipboard capture: a guest user, or a debtor already picked from
     * the directory. Nothing in this class turns capture back on. Both checks run before
     * super.onResume().
     */
    override fun onResume() {
        val usuario = getViewModel().usuarioActual()
        if (usuario.isInvitado) {
            Log.w(logTag, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (getCobrosViewModel().directorio.value != null) {
            Log.i(logTag, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    // Recarga el dropdown de bancos sin filtrar mientras exista la vista.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (view != null) {
            loadBancosDropdown(true, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the soft keyboard when the form's root layout takes focus. The directory button
        // requests that focus first, so the keyboard closes before a directory opens.
        binding.layoutCobroInmediatoTerceros.setOnFocusChangeListener { focusedView, hasFocus ->
            if (hasFocus) {
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }
        // The destination account spinner clears its own error on every pick, then delegates to
        // the shared listener with index 0.
        binding.cuentaDestinoSpinner.apply {
            setDatosSpinner(getViewModel().dropdownDatos(CuentasNacionales))
            onItemSelectedListener = OnSpinnerItemSelectedListener { dropdown, item ->
                binding.cuentaDestinoSpinner.setErrorEnabled(false)
                CobroTercerosSpinnerListener(this@CobroInmediatoTercerosFragment, 0).onItemSelected(dropdown, item)
            }
        }
        // Read once and captured by the directory button's click handler, so that handler keeps
        // this user even if the current user changes later.
        val usuario = getViewModel().usuarioActual()
        binding.metodoCobroSpinner.apply {
            // Method picks go straight to the shared listener with index 1. Unlike the other
            // spinners, no error is cleared first.
            onItemSelectedListener = CobroTercerosSpinnerListener(this@CobroInmediatoTercerosFragment, 1)
            setDatosSpinner(getViewModel().dropdownDatos(MetodosOperacionesInmediatas))
        }
        // The approval method spinner clears its error and delegates with index 2, the same
        // pattern as the destination account spinner.
        binding.metodoAprobacionSpinner.apply {
            setDatosSpinner(getViewModel().dropdownDatos(MetodosAprobacionCobro))
            onItemSelectedListener = OnSpinnerItemSelectedListener { dropdown, item ->
                binding.metodoAprobacionSpinner.setErrorEnabled(false)
                CobroTercerosSpinnerListener(this@CobroInmediatoTercerosFragment, 2).onItemSelected(dropdown, item)
            }
        }
        // Electronic-payment users working in national currency get their own instruction and no
        // directory button. Everyone else gets the button, disabled at first.
        if (usuario.isPagoElectronico && !getViewModel().esMonedaExtranjera()) {
            binding.textoInstruccion.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.botonDirectorio.visibility = View.GONE
        } else {
            binding.botonDirectorio.isEnabled = false
            binding.botonDirectorio.setOnClick {
                // A guest's tap does nothing at all; not even a toast is shown.
                if (!usuario.isInvitado) {
                    // The directory of the method chosen: charges by account are in the bank's
                    // directory (LDIR); with no method only a message shows.
                    binding.layoutCobroInmediatoTerceros.requestFocus()
                    // Each branch runs ejecutarComandoSinAccion with its own service and command
                    // code, and the real work sits in its accion lambda.
                    when (getSelectedMetodo()) {
                        null -> AppUtils.showToast(mainActivity as Context, getString(R.string.cobro_inmediato_terceros_spinner_metodo_cobro_error_no_seleccionado))
                        // a debtor's phone is picked among the frequent payments (mobile-payment part).
                        // The list's banks come with the mobile-payment parameters; only payments to
                        // third parties at other banks are offered, and the pick comes back (origenDatos).
                        Metodo.TELEFONO -> getViewModel().ejecutarComandoSinAccion(TipoServicio.PAGO_MOVIL, "CPPM", requireActivity(),
                            accion = {
                                pagoViewModel.consultarParametros(viewLifecycleOwner, usuario, requireActivity(), logTag,
                                    TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(getViewModel().consolidadosMoneda.value.orEmpty()), false) {
                                    // Into the mobile-payment graph, as the main menu enters it, then its list.
                                    findNavController().apply {
                                        navigate(R.id.pago_movil_nav_graph)
                                        // Passes isModoCreditoInmediato true and
                                        // isTitularCreditoInmediato false. popUpTo with inclusive
                                        // pops the back stack up to and including talneTorFragment
                                        // before the list is pushed.
                                        navigate(R.id.pagosFrecuentesFragment,
                                            androidx.core.os.bundleOf("isModoCreditoInmediato" to true, "isTitularCreditoInmediato" to false),
                                            androidx.navigation.navOptions { popUpTo(R.id.talneTorFragment) { inclusive = true } })
                                    }
                                }
                            })
                        // The directory request starts here, but its answer does not come back
                        // here. launchLoadingByType reports through cargandoDirectorio and
                        // listaDirectorio, and the observers below pass those to the callback
                        // handlers.
                        Metodo.CUENTA -> getViewModel().ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", requireActivity(),
                            accion = {
                                val model = getCobrosViewModel()
                                model.launchLoadingByType(model.cargandoDirectorio, CobrosViewModel.TipoSolicitud.CARGAR_DIRECTORIO, model.listaDirectorio) {
                                    // A new ConsultarCobrosPorTipo is built for each request with
                                    // the captured user and this screen's charge type, and it is
                                    // invoked at once.
                                    ConsultarCobrosPorTipo(model, usuario, tipoCobro)()
                                }
                            })
                    }
                }
            }
            // Only guests outside the electronic-payment branch get the guest instruction; a guest
            // in that branch keeps the electronic-payment text.
            if (usuario.isInvitado) {
                binding.textoInstruccion.text = getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }
        // Offers every Identificacion.Tipo, labelled by its literal. onParserSelected matches a
        // pasted value's first character against the same literal.
        binding.tipoIdentificacionSpinner.apply {
            setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    Identificacion.Tipo.entries,
                    labelFactory = { dato -> dato.literal.toString() }
                )
            )
            // Picking a type clears the error on the identification field's layout, not on the
            // spinner, and then delegates with index 3.
            onItemSelectedListener = OnSpinnerItemSelectedListener { dropdown, item ->
                binding.identificacionLayout.setErrorEnabled(false)
                CobroTercerosSpinnerListener(this@CobroInmediatoTercerosFragment, 3).onItemSelected(dropdown, item)
            }
        }
        // The area codes of the debtor's phone.
        binding.codigoTelefonoSpinner.setDatosSpinner(
            CustomMaterialSpinnerDropdown.DatosSpinner(resources.getStringArray(R.array.lista_codigos_celular).toList()) { it }
        )
        binding.cobroInmediatoTercerosCuentaDeudorField.addTextChangedListener(
            CardNumberTextWatcher(binding.cobroInmediatoTercerosCuentaDeudorField, true)
        )
        // The amount watcher is given validarMontoMaximo, which returns false and shows a tooltip
        // when the amount is over the limit.
        binding.cobroInmediatoTercerosMontoField.addTextChangedListener(
            DecimalTextWatcher(binding.cobroInmediatoTercerosMontoField, 2, ::validarMontoMaximo)
        )
        // Continue hands off to callback handler 0 with null. No validation or Cobro building
        // happens in this class.
        binding.botonContinuar.setOnClick { CobroInmediatoTercerosCallback(this@CobroInmediatoTercerosFragment, 0)(null) }
        // Order matters here. updateButtonsEnabled enables the bank dropdown for signed-in users,
        // and the loadBancosDropdown call after it disables the dropdown again because no method
        // is chosen yet. In the reverse order the dropdown would stay enabled with no method.
        updateButtonsEnabled()
        loadBancosDropdown(isConfig = false, metodo = null)

        // The authorization code asked of the debtor's bank (COEX): its progress, then the
        // confirmation screen with the charge and its reference, or the bank's error.
        getCobrosViewModel().estadoSolicitud.observe(viewLifecycleOwner) { CobroInmediatoTercerosCallback(this, 1)(it) }
        // The answer is used once: the view model outlives this form, and a new form would replay it.
        getCobrosViewModel().resultadoSolicitud.observe(viewLifecycleOwner) { resultado ->
            if (resultado != null) getCobrosViewModel().resultadoSolicitud.value = null
            // Success goes to handler 7 and failure to handler 8. The value is already held in
            // resultado when the LiveData is reset, so it is not lost, and the null that the reset
            // delivers is skipped by the safe calls.
            resultado?.onSuccess { CobroInmediatoTercerosCallback(this, 7)(it) }?.onFailure { CobroInmediatoTercerosCallback(this, 8)(it) }
        }
        // The directory: its progress, the list to pick from or the bank's error, and the pick.
        getCobrosViewModel().cargandoDirectorio.observe(viewLifecycleOwner) { CobroInmediatoTercerosCallback(this, 1)(it) }
        getCobrosViewModel().listaDirectorio.observe(viewLifecycleOwner) { resultado ->
            if (resultado != null) {
                // Cleared before it is handled, as with resultadoSolicitud, so a recreated view
                // does not reopen the list. Success goes to handler 2 and failure to handler 3.
                getCobrosViewModel().listaDirectorio.value = null
                resultado.onSuccess { CobroInmediatoTercerosCallback(this, 2)(it) }.onFailure { CobroInmediatoTercerosCallback(this, 3)(it) }
            }
        }
        // A picked beneficiary is consumed here and passed to handler 4; a null event or null
        // content makes no call.
        getViewModel().beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Beneficiario?)?.let { CobroInmediatoTercerosCallback(this, 4)(it) }
        }
        // A change of directory entry first reloads the bank list, which disables the dropdown
        // while an entry is set, and then hands the entry to handler 5.
        getCobrosViewModel().directorio.observe(viewLifecycleOwner) {
            loadBancosDropdown(isConfig = false, metodo = getSelectedMetodo())
            CobroInmediatoTercerosCallback(this, 5)(it)
        }
        // The frequent payment chosen in the list (once) fills the charge by phone.
        pagoViewModel.origenDatos.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as ParcelableWrapper?)?.let { CobroInmediatoTercerosCallback(this, 6)(it) }
        }
        // Any change of this index reloads the bank list, filtered by the method currently chosen.
        pagoViewModel.indice.observe(viewLifecycleOwner) {
            loadBancosDropdown(isConfig = false, metodo = getSelectedMetodo())
        }
    }

    /**
     * Rebuilt on every read from the current method, so the parsers offered follow the method
     * spinner. The base list is [identification, amount]. TELEFONO inserts the phone at 1 and then
     * the bank at 0, giving [bank, identification, phone, amount]. CUENTA gives [identification,
     * account, amount]. With no method the base two remain.
     */
    override val parsers: List<ClipboardParser> get() {
        val clipboardParsers: MutableList<ClipboardParser> = mutableListOf(
            ClipboardParser(
                idTag = identificacionClipboardTag,
                formato = ClipboardParser.Formato.IDENTIFICACION,
                idVistaTooltip = R.id.cobroInmediatoTercerosIdentificacionField
            ),
            ClipboardParser(
                idTag = montoClipboardTag,
                formato = ClipboardParser.Formato.MONTO_BS,
                idVistaTooltip = R.id.cobroInmediatoTercerosMontoField
            ),
        )
        when (val metodo = getSelectedMetodo()) {
            Metodo.TELEFONO -> {
                clipboardParsers.add(
                    1, ClipboardParser(
                        idTag = celularClipboardTag,
                        formato = ClipboardParser.Formato.CELULAR,
                        idVistaTooltip = R.id.cobroInmediatoTercerosNumeroTelefonoField
                    )
                )
                // Matches a standalone four-digit group that starts with 0, such as 0123 in "banco
                // 0123". Both lambdas return the match as is.
                clipboardParsers.add(
                    0, ClipboardParser(
                        idTag = bancoClipboardTag,
                        formato = ClipboardParser.Formato(
                            Regex("""\b(0\d{3})\b"""),
                            { it },
                            { it },
                        ),
                        idVistaTooltip = R.id.cobroInmediatoTercerosBancoOrigenSpinnerDropdown
                    )
                )
            }
            Metodo.CUENTA -> {
                clipboardParsers.add(
                    1, ClipboardParser(
                        idTag = cuentaClipboardTag,
                        formato = ClipboardParser.Formato.CUENTA,
                        idVistaTooltip = R.id.cobroInmediatoTercerosCuentaDeudorField
                    )
                )
            }
            null -> {}
        }
        return clipboardParsers
    }

    /**
     * Dispatches on the parser tag. For identification, the first character picks the type: "X123"
     * selects the type whose literal is 'X' and fills in "123". With no matching type a toast
     * shows and nothing is filled. valor must not be empty, since first() throws on an empty
     * string.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == identificacionClipboardTag) {
            val tipo = Identificacion.Tipo.entries.find { it.literal == valor.first() }
            if (tipo != null) {
                // containsObject is the call this class uses to select a given object in a
                // spinner, as in loadBancosDropdown.
                binding.tipoIdentificacionSpinner.containsObject(tipo)
                binding.cobroInmediatoTercerosIdentificacionField.setText(valor.drop(1))
            } else {
                AppUtils.showToast(
                    mainActivity as Context,
                    getString(R.string.cobro_inmediato_terceros_edittext_identificacion_error_no_permitido)
                )
            }
        } else if (idTag == montoClipboardTag) {
            binding.cobroInmediatoTercerosMontoField.setText(valor)
        } else if (idTag == cuentaClipboardTag) {
            // The account's first four characters name its bank: for "01230000" the code "0123" is
            // looked up. The list is reloaded for the method before the lookup, so the index
            // points into the list now shown.
            binding.cobroInmediatoTercerosCuentaDeudorField.setText(valor)
            loadBancosDropdown(isConfig = false, metodo = getSelectedMetodo())
            val indiceBanco = getViewModel().indiceBancoOperacion(
                valor.take(4),
                getSelectedMetodo(),
                true
            )
            binding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown.setSelectedPosition(indiceBanco)
        } else if (idTag == bancoClipboardTag) {
            // The same lookup as for an account, but the whole match is the code.
            loadBancosDropdown(isConfig = false, metodo = getSelectedMetodo())
            val indiceBanco = getViewModel().indiceBancoOperacion(
                valor,
                getSelectedMetodo(),
                true
            )
            binding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown.setSelectedPosition(indiceBanco)
        } else if (idTag == celularClipboardTag) {
            // The integer resource sets the area-code length. With a length of 4, "01231234567"
            // selects "0123" in the area spinner and leaves "1234567" in the number field.
            val codigoLen = resources.getInteger(R.integer.codigo_area_len)
            binding.codigoTelefonoSpinner.containsObject(valor.take(codigoLen))
            binding.cobroInmediatoTercerosNumeroTelefonoField.setText(valor.drop(codigoLen))
        } else {
            // A tag not built in parsers is only logged.
            Log.e(logTag, "Id $idTag no definido")
        }
    }

    /**
     * Carga/recarga el spinner de bancos del formulario o de configuración, de acuerdo con el argumento
     * [isConfig] y el [metodo] elegido. Trata de recuperar el banco seleccionado anteriormente como
     * `objeto`. Si no había banco seleccionado, se selecciona el primero (posición 0).
     * @param isConfig `true` si se carga el drop down de configuración de banco origen (sin filtrar),
     * `false` si se carga el drop down del formulario.
     * @param metodo método de cobro seleccionado, o `null` para seleccionar el primer
     * item en la lista.
     */
    fun loadBancosDropdown(isConfig: Boolean, metodo: Metodo?) {
        // The config case looks the view up by id on the root view; the form case reads it from
        // the binding.
        val dropdown = when {
            isConfig -> requireView().findViewById<CustomMaterialSpinnerDropdown>(R.id.cobroInmediatoTercerosBancoOrigenSpinnerDropdown)
            else -> binding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown
        }
        // The previous pick is read before setDatosSpinner replaces the items. Only a
        // BancoOperacionInmediata object counts; anything else is treated as no pick.
        val selectedItem = when (val datos = dropdown.peekItemSeleccionado()) {
            is CustomSpinnerTextView.Item.Objeto<*> -> datos.datos as? Banco.BancoOperacionInmediata
            else -> null
        }
        val metodoFiltrado =
            if (isConfig) null
            else metodo // El drop down de configuración no queremos filtrarlo.
        dropdown.setDatosSpinner(
            getViewModel().dropdownDatos<Banco.BancoOperacionInmediata>(
                BancosOperacionesInmediatas(
                    true,
                    metodoFiltrado
                )
            )
        )
        if (selectedItem != null) {
            dropdown.containsObject(selectedItem)
        } else {
            dropdown.setSelectedPosition(0)
        }
        if (!isConfig) {
            // For the form, a missing method overrides the restored pick with position 0. The form
            // dropdown is enabled only with a method, a signed-in user and no directory entry. For
            // example, CUENTA with a signed-in user and no entry gives enabled; the same after a
            // directory pick gives disabled.
            if (metodo == null) {
                dropdown.setSelectedPosition(0) // Ya que dropdown no esta habilitado.
            }
            dropdown.setEnabled(
                when {
                    metodo == null -> false
                    getViewModel().usuarioActual().isInvitado -> false
                    getCobrosViewModel().directorio.value != null -> false
                    else -> true
                }
            )
        }
    }

    /**
     * Chooses the next step from the approval method the Cobro carries.
     */
    fun handleMetodoAprobacion(cobro: Cobro) {
        when (cobro.metodoAprobacion) {
            Cobro.MetodoAprobacion.DIRECTA -> {
                // DIRECTA reloads the unfiltered config dropdown before leaving for the
                // confirmation screen with this Cobro.
                loadBancosDropdown(isConfig = true, metodo = null)
                findNavController().safeNavigate2(
                    ActionConfirmarCobroInmediatoTerceros(cobro)
                )
            }
            Cobro.MetodoAprobacion.CODIGO_AUT -> {
                // CODIGO_AUT runs the COEX command and passes the Cobro to CobroTercerosInvoker
                // with index 1 inside its action.
                getViewModel().ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "COEX",
                    mainActivity as FragmentActivity,
                    accion = {
                        // The code is asked of the debtor's bank; its answer opens the confirmation.
                        CobroTercerosInvoker(this, cobro, 1)()
                    }
                )
            }
        }
    }

    fun getViewModel() = bancaMovilViewModel

    /**
     * The property cobrosViewModel already compiles to a JVM getter named getCobrosViewModel. This
     * function is therefore named obtenerCobrosViewModel on the JVM so the signatures do not
     * clash; Kotlin callers still write getCobrosViewModel().
     */
    @JvmName("obtenerCobrosViewModel")
    fun getCobrosViewModel() = cobrosViewModel

    /**
     * Activa o desactiva los spinners y entradas de texto según el tipo de Usuario actual.
     */
    fun updateButtonsEnabled() {
        // Only these six inputs follow the user type; the method, approval, destination account,
        // amount and description inputs are untouched. loadBancosDropdown can change the bank
        // dropdown's state again afterwards.
        val esUsuarioAutenticado = !getViewModel().usuarioActual().isInvitado
        binding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown.setEnabled(esUsuarioAutenticado)
        binding.nombreDeudorLayout.setEnabled(esUsuarioAutenticado)
        binding.tipoIdentificacionSpinner.setEnabled(esUsuarioAutenticado)
        binding.identificacionLayout.setEnabled(esUsuarioAutenticado)
        binding.cuentaDeudorLayout.setEnabled(esUsuarioAutenticado)
        binding.numeroTelefonoLayout.setEnabled(esUsuarioAutenticado)
    }

    /**
     * Returns true only for a JURIDICO type. It throws when the pick is not an Objeto or does not
     * hold an Identificacion.Tipo, so a type must be selected before amounts are checked.
     */
    fun isPersonaJuridica(): Boolean {
        val item = binding.tipoIdentificacionSpinner.requireItemSeleccionado()
        if (item !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (item.datos !is Identificacion.Tipo) {
            throw IllegalArgumentException(
                "Tipo de dato incompatible: ".plus(Identificacion.Tipo::class.java.simpleName)
            )
        }
        return item.datos.tipoPersona == net.gardaro.samfpagomovil.comun.model.TipoPersona.JURIDICO
    }

    /**
     * Returns null when nothing is picked or the pick holds something other than a Metodo; callers
     * here treat null as no method.
     */
    fun getSelectedMetodo(): Metodo? {
        return when (val value = binding.metodoCobroSpinner.peekItemSeleccionado()) {
            is CustomSpinnerTextView.Item.Objeto<*> -> value.datos as? Metodo
            else -> null
        }
    }

    /**
     * Resetea los campos del formulario y activa todos los campos. Borra cualquier error de validación
     * presente.
     */
    fun resetForm() {
        // The destination account only loses its error, and the method and approval spinners keep
        // their selections; only the fields below are cleared or set to position 0.
        binding.cuentaDestinoSpinner.setErrorEnabled(false)
        binding.metodoCobroSpinner.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.metodoAprobacionSpinner.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        // The bank dropdown is enabled and set to position 0 here whatever the method, unlike in
        // loadBancosDropdown.
        binding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown.apply {
            setEnabled(true)
            setSelectedPosition(0)
            setErrorEnabled(false)
        }
        binding.nombreDeudorLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.nombreDeudorField.clearText()
        binding.tipoIdentificacionSpinner.apply {
            setEnabled(true)
            setSelectedPosition(0)
        }
        binding.identificacionLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.cobroInmediatoTercerosIdentificacionField.clearText()
        binding.cuentaDeudorLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.cobroInmediatoTercerosCuentaDeudorField.clearText()
        binding.codigoTelefonoSpinner.apply {
            setEnabled(true)
            setSelectedPosition(0)
            setErrorEnabled(false)
        }
        binding.numeroTelefonoLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.cobroInmediatoTercerosNumeroTelefonoField.clearText()
        binding.montoLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.cobroInmediatoTercerosMontoField.clearText()
        binding.descripcionLayout.apply {
            setEnabled(true)
            setErrorEnabled(false)
        }
        binding.descripcionField.clearText()
        // Runs last, so guests end up with their inputs disabled again after everything was
        // enabled above.
        updateButtonsEnabled()
    }

    /**
     * Valida que el monto no supere el máximo del servicio según el tipo de persona; si lo supera
     * muestra un tooltip de error sobre la entrada del monto.
     */
    fun validarMontoMaximo(montoBs: BigDecimal): Boolean {
        // With no limit for the charge type's method the result is false, the same as for an
        // amount over the limit. The cap is maxJuridico for a JURIDICO type and maxNatural
        // otherwise. An equal amount passes: with maxNatural 1000, 1000 gives true, while 1000.01
        // shows the tooltip and gives false.
        val limite = getViewModel().limiteServicioBolivares(tipoCobro.metodo) ?: return false
        val maxAllowed = when {
            isPersonaJuridica() -> limite.maxJuridico
            else -> limite.maxNatural
        }
        if (montoBs <= maxAllowed) return true
        Log.d(logTag, "Numero: $montoBs mayor que $maxAllowed")
        // Any tooltip still showing is dismissed first, so at most one is on screen. The tooltip
        // text also follows the identification type.
        errorTooltip?.let { tooltip ->
            if (tooltip.isShowing) tooltip.dismiss()
        }
        errorTooltip = AppUtils.showTooltipError(
            mainActivity as Context, viewLifecycleOwner, binding.cobroInmediatoTercerosMontoField,
            when {
                isPersonaJuridica() -> getString(R.string.cobro_inmediato_terceros_edittext_monto_error_tooltip_juridico)
                else -> getString(R.string.cobro_inmediato_terceros_edittext_monto_error_tooltip_natural)
            }
        ).apply {
            setOnBalloonDismissListener { errorTooltip = null }
        }
        return false
    }

    /**
     * Tags are prefixed with logTag, as in "CobroInmediatoTercerosFragment:clipboard_monto".
     * parsers sets them and onParserSelected compares against them.
     */
    companion object {
        const val logTag = "CobroInmediatoTercerosFragment"
        const val bancoClipboardTag = "$logTag:clipboard_banco"
        const val identificacionClipboardTag = "$logTag:clipboard_identificacion"
        const val cuentaClipboardTag = "$logTag:clipboard_cuenta"
        const val celularClipboardTag = "$logTag:clipboard_celular"
        const val montoClipboardTag = "$logTag:clipboard_monto"
    }
}

/** The form's views under the names this screen gives them. */
private val CobroInmediatoTercerosBinding.cobroInmediatoTercerosBancoOrigenSpinnerDropdown get() = bancoOrigenSpinner
private val CobroInmediatoTercerosBinding.cobroInmediatoTercerosCuentaDeudorField get() = cuentaDeudorField
private val CobroInmediatoTercerosBinding.cobroInmediatoTercerosIdentificacionField get() = identificacionField
private val CobroInmediatoTercerosBinding.cobroInmediatoTercerosMontoField get() = montoField
private val CobroInmediatoTercerosBinding.cobroInmediatoTercerosNumeroTelefonoField get() = numeroTelefonoField
