package app.tortalix.crear

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.auth.PagoRapidoAuthorization
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.safeNavigate
import app.resources2.ActionIrValidarPasskey
import app.resources2.R
import app.util.CoreHelpers
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel.Accion
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR

/**
 * Callbacks de CrearTortaLixFragment; [id] elige el callback que se ejecuta.
 */
class CrearTortaLixCallback(
    val fragment: CrearTortaLixFragment,
    val id: Int,
) : (Any?) -> Unit {
    /**
     * Each id casts arg0 to its own type, so passing a value of another type throws
     * ClassCastException.
     */
    override fun invoke(arg0: Any?) {
        when (id) {
            0 -> {
                val payload = arg0 as PayloadSAMF
                fragment.passkeysViewModel.value.solicitar(fragment.talneTorViewModel.usuario, payload, false)
            }

            1 -> {
                val e = arg0 as SAMFException
                // Posted on failure as well, the same as in the success path.
                fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                CoreHelpers.logException(
                    CrearTortaLixFragment.TAG,
                    ":error_payload_crear_pago_frecuente",
                    fragment.host as FragmentActivity,
                    e,
                )
            }

            2 -> {
                val passkeysViewModel = fragment.passkeysViewModel
                when (val event = arg0 as PasskeysViewModel.AccionValidarPasskey) {
                    PasskeysViewModel.AccionValidarPasskey.Continuar,
                    PasskeysViewModel.AccionValidarPasskey.Crear,
                        -> {
                        // Both requests are posted before handing off to biometric authorization.
                        fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                        passkeysViewModel.value.postSolicitud(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                        PagoRapidoAuthorization.authorizeWithBio(fragment)
                    }

                    is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
                        fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                        passkeysViewModel.value.postSolicitud(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                        val action = ActionIrValidarPasskey(event, true)
                        val navController = fragment.findNavController()
                        // The passkey graph is opened first so that the validation action can then
                        // be resolved inside it.
                        navController.navigate(R.id.passkey_nav_graph, null, null)
                        navController.navigate(action)
                    }
                }
            }

            3 -> {
                val e = arg0 as SAMFException
                fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                CoreHelpers.logException(
                    CrearTortaLixFragment.TAG,
                    ":error_solicitar_validar_passkey",
                    fragment.host as FragmentActivity,
                    e,
                )
            }

            4 -> {
                val tortaLix = arg0 as TortaLix

                // The new entry is appended only when the cached list is already loaded. A null
                // list stays null.
                fragment.talneTorViewModel.pagosFrecuentes?.let { pagosFrecuentes ->
                    fragment.talneTorViewModel.pagosFrecuentes =
                        pagosFrecuentes + tortaLix
                }

                try {
                    // getBackStackEntry throws when the destination is not on the back stack.
                    // Finding it means the list screen is behind this one.
                    fragment.findNavController().getBackStackEntry(R.id.pagosFrecuentesFragment)
                    fragment.host.hideProgress()
                } catch (_: Exception) {
                    // When the list screen is not behind this one and the host is LoginActivity,
                    // the session is cleared before leaving.
                    if (fragment.host is LoginActivity) {
                        fragment.talneTorViewModel.limpiarSesion()
                        fragment.bancaMovilViewModel.value.sessionData = null
                    }
                }

                fragment.findNavController().navigateUp()
                DialogHelper.showInfo(
                    fragment.host as FragmentActivity,
                    CrearTortaLixFragment.TAG + ":pago_frecuente_creado",
                    fragment.getString(R.string.crear_pago_frecuente_dialog_agregado_titulo),
                    fragment.getString(R.string.crear_pago_frecuente_dialog_agregado_texto),
                    fragment.getString(R.string.crear_pago_frecuente_dialog_agregado_boton_ok),
                )
            }

            5 -> {
                val e = arg0 as SAMFException
                // Errors are handed to the host with callback 8, which only logs them.
                fragment.host.handleError(e, CrearTortaLixCallback(fragment, 8))
            }

            6 -> {
                val tipoOrigen = arg0 as OrigenDatosTalneTor
                // The form is always cleared. Only a QR origin refills it, so any other origin
                // leaves it empty.
                fragment.resetFormulario()

                if (tipoOrigen is OrigenDatosTalneTor.QR) {
                    fragment.rellenarFormulario(
                        telefono = tipoOrigen.datos.telefono,
                        codigoBanco = tipoOrigen.datos.codBanco,
                        identificacion = tipoOrigen.datos.identificacion,
                        nombre = tipoOrigen.datos.nombre,
                    )
                }
            }

            7 -> {
                val v = arg0 as View
                safeNavigate(
                    fragment.findNavController(),
                    EscanearQRCrearTortaLixAction(TipoEscaneoQR.CREAR_PAGO_FRECUENTE),
                )
            }

            8 -> {
                val e = arg0 as SAMFException
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                CoreHelpers.logException(
                    CrearTortaLixFragment.TAG,
                    ":error_crear_pago_frecuente",
                    fragment.host as FragmentActivity,
                    e,
                )
            }

            9 -> {
                val v = arg0 as View
                if (ContextCompat.checkSelfPermission(
                        fragment.host as Context,
                        Manifest.permission.READ_CONTACTS,
                    ) ==
                    PackageManager.PERMISSION_DENIED
                ) {
                    // Asks for the permission only when it is denied. Otherwise the picker opens
                    // directly.
                    fragment.permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                } else {
                    fragment.contactPickerLauncher.launch(Unit)
                }
            }

            10 -> {
                val v = arg0 as View
                if (fragment.host is LoginActivity) {
                    try {
                        fragment.findNavController().getBackStackEntry(R.id.pagosFrecuentesFragment)
                    } catch (_: Exception) {
                        // Same back-stack test as after creation: leaving the login flow without
                        // the list screen behind clears the session.
                        fragment.talneTorViewModel.limpiarSesion()
                        fragment.bancaMovilViewModel.value.sessionData = null
                    }
                }
                fragment.findNavController().navigateUp()
            }

            11 -> {
                val v = arg0 as View

                // Alias is trimmed before checking, but phone and identificacion are not. Only the
                // first failing rule's message is kept: blank, then pattern, then length.
                val aliasText = fragment.binding.aliasEditText.text.toString().trim()

                val aliasError: String
                val aliasHasError: Boolean

                if (aliasText.isBlank()) {
                    aliasError = fragment.getString(R.string.crear_pago_frec_edittext_alias_error_vacio)
                    aliasHasError = true
                } else if (!AppUtils.NAME_PATTERN.matches(aliasText)) {
                    aliasError = fragment.getString(R.string.crear_pago_frec_edittext_alias_error_caracteres_invalidos)
                    aliasHasError = true
                } else if (aliasText.length > fragment.resources.getInteger(R.integer.alias_len)) {
                    aliasError = fragment.getString(R.string.crear_pago_frec_edittext_alias_error_longitud)
                    aliasHasError = true
                } else {
                    aliasError = ""
                    aliasHasError = false
                }

                val telefonoText = fragment.binding.telefonoEditText.text.toString()
                val telefLen = fragment.resources.getInteger(R.integer.telefono_len)

                val telefonoError: String
                val telefonoHasError: Boolean

                if (telefonoText.isBlank()) {
                    telefonoError = fragment.getString(R.string.crear_pago_frec_edittext_telefono_error_vacio)
                    telefonoHasError = true
                } else if (telefonoText.length != telefLen) {
                    telefonoError =
                        fragment.getString(R.string.crear_pago_frec_edittext_telefono_error_longitud, telefLen)
                    telefonoHasError = true
                } else if (telefonoText.toInt() == 0) {
                    telefonoError = fragment.getString(R.string.crear_pago_frec_edittext_telefono_error_formato)
                    telefonoHasError = true
                } else {
                    telefonoError = ""
                    telefonoHasError = false
                }

                val identificacionPrefijo =
                    fragment.binding.tipoIdentificacionDropdown.requireItemSeleccionado()
                        .datos<Identificacion.Tipo>().literal
                val identificacionText = fragment.binding.identificacionEditText.text.toString()
                val identificacionStartLen =
                    fragment.resources.getInteger(R.integer.identificacion_len_min)

                val identificacionError: String
                val identificacionHasError: Boolean

                if (identificacionText.isBlank()) {
                    identificacionError = fragment.getString(R.string.crear_pago_frec_edittext_identificacion_error_vacio)
                    identificacionHasError = true
                } else if (identificacionText.length < identificacionStartLen) {
                    identificacionError =
                        fragment.getString(
                            R.string.crear_pago_frec_edittext_identificacion_error_longitud_minima,
                            identificacionStartLen,
                        )
                    identificacionHasError = true
                } else {
                    // The type literal from the dropdown is joined with the typed value before
                    // parsing. Identificacion.NULL marks a value that could not be parsed.
                    val idCompleta = identificacionPrefijo + identificacionText
                    val parsed = Identificacion.parse(idCompleta)
                    if (parsed == Identificacion.NULL) {
                        identificacionError = fragment.getString(R.string.crear_pago_frec_edittext_identificacion_error_formato)
                        identificacionHasError = true
                    } else {
                        identificacionError = ""
                        identificacionHasError = false
                    }
                }

                val bancoError: String
                val bancoHasError: Boolean

                if (fragment.binding.bancoDropdown.hasNoSelection) {
                    bancoError = fragment.getString(R.string.crear_pago_frec_spinner_banco_error_no_seleccionado)
                    bancoHasError = true
                } else {
                    bancoError = ""
                    bancoHasError = false
                }

                fragment.binding.aliasLayout.isErrorEnabled = aliasHasError
                fragment.binding.telefonoLayout.isErrorEnabled = telefonoHasError
                fragment.binding.identificacionLayout.isErrorEnabled = identificacionHasError
                fragment.binding.bancoDropdown.isErrorEnabled = bancoHasError

                // The bank dropdown is not a TextInputEditText, so its error is set here and it
                // never becomes firstErrorView.
                if (bancoHasError) {
                    fragment.binding.bancoDropdown.setError(bancoError)
                }

                // Se enfoca el primer campo con error, en el orden del formulario.
                var firstErrorView: TextInputEditText? = null

                // The checks run in reverse form order, identificacion then telefono then alias,
                // so the last assignment wins and focus lands on the earliest failing field.
                if (identificacionHasError) {
                    fragment.binding.identificacionLayout.error = identificacionError
                    firstErrorView = fragment.binding.identificacionEditText
                }
                if (telefonoHasError) {
                    fragment.binding.telefonoLayout.error = telefonoError
                    firstErrorView = fragment.binding.telefonoEditText
                }
                if (aliasHasError) {
                    fragment.binding.aliasLayout.error = aliasError
                    firstErrorView = fragment.binding.aliasEditText
                }
                firstErrorView?.let { AppUtils.focusAndShowKeyboard(it) }

                // Built from the prefix dropdown and the raw digits to match the stored format of
                // the user's phone.
                val telefonoCompleto = fragment.binding.prefijoDropdown.getSelectedString() + telefonoText
                val identificacionObj =
                    Identificacion(
                        tipo =
                            fragment.binding.tipoIdentificacionDropdown.requireItemSeleccionado()
                                .datos<Identificacion.Tipo>(),
                        valor = identificacionText,
                    )
                val bancoSeleccionado = fragment.binding.bancoDropdown.peekItemSeleccionado().datos<Banco?>()

                val currentUser = fragment.talneTorViewModel.usuario
                val currentTelefonoCelular = currentUser.telefonoCelular
                val currentIdentificacion = currentUser.identificacion

                // Compares the full number, prefix included, with the user's own phone. The bank
                // is compared with the default bank, and a missing bank selection is null here.
                val sameUser =
                    telefonoCompleto == currentTelefonoCelular &&
                        identificacionObj == currentIdentificacion &&
                        bancoSeleccionado == fragment.talneTorViewModel.bancoPorDefecto

                // The warning does not stop validation. The request is blocked only by the
                // sameUser term in the check below.
                if (sameUser) {
                    DialogHelper.showWarning(
                        fragment.host as FragmentActivity,
                        key = CrearTortaLixFragment.TAG + ":dialog_usuario_actual_pago_frecuente_tag",
                        mensaje = fragment.getString(R.string.crear_pago_frec_error_mismo_usuario),
                    )
                }

                // Si solo falla el banco o es el mismo usuario, el foco pasa a focusTarget.
                if (
                    !aliasHasError &&
                    !telefonoHasError &&
                    !identificacionHasError &&
                    (bancoHasError || sameUser)
                ) {
                    fragment.binding.focusTarget.requestFocus()
                }

                if (
                    !aliasHasError &&
                    !telefonoHasError &&
                    !identificacionHasError &&
                    !bancoHasError &&
                    !sameUser
                ) {
                    // Focus moves off the fields before sending, as in the blocked cases above.
                    fragment.binding.focusTarget.requestFocus()

                    val nuevoPago = fragment.buildTortaLix()
                    val pagosFrecuentes = fragment.pagosFrecuentesViewModel.listaMutable.value

                    // Matching on bank and identificacion alone is enough, so an entry with a
                    // different phone still counts as existing. Nothing is checked when the list
                    // is null or empty.
                    if (!pagosFrecuentes.isNullOrEmpty()) {
                        val exists =
                            pagosFrecuentes.any { tortaLix ->
                                (
                                    tortaLix.telefono == nuevoPago.telefono &&
                                        tortaLix.identificacion == nuevoPago.identificacion &&
                                        tortaLix.codigoBanco == nuevoPago.codigoBanco
                                ) ||
                                    (
                                        tortaLix.codigoBanco == nuevoPago.codigoBanco &&
                                            tortaLix.identificacion == nuevoPago.identificacion
                                    )
                            }

                        if (exists) {
                            DialogHelper.showWarning(
                                fragment.host as FragmentActivity,
                                key = CrearTortaLixFragment.TAG + ":dialog_pago_frecuente_existente_tag",
                                mensaje = fragment.getString(R.string.crear_pago_frec_error_existente),
                            )
                            // Leaves invoke without sending anything, so no request or progress is
                            // started.
                            return
                        }
                    }

                    // From MainActivity the creation goes through a command token with
                    // TortaLixCallback. From LoginActivity the view model is called directly.
                    // Any other host sends nothing.
                    if (fragment.host is MainActivity) {
                        fragment.bancaMovilViewModel.value.withCommandTokenNoVerify(
                            TipoServicio.PAGO_MOVIL,
                            "CPFP",
                            fragment.host as FragmentActivity,
                            TortaLixCallback(fragment, nuevoPago, 0),
                        )
                    } else if (fragment.host is LoginActivity) {
                        fragment.pagosFrecuentesViewModel.ejecutarAccion(
                            fragment.talneTorViewModel.usuario,
                            nuevoPago,
                            Accion.CREAR,
                        )
                    }
                }
            }

            else -> {
                // A null Cargando is ignored. Only CREAR_PAGO_FRECUENTE shows a message, but any
                // finished load hides the progress whatever its tipo.
                val cargado = arg0 as Cargando?
                if (cargado != null) {
                    with(fragment.host) {
                        if (cargado.isCargando) {
                            when (cargado.tipo<TipoSolicitud?>()) {
                                TipoSolicitud.CREAR_PAGO_FRECUENTE ->
                                    showProgressMessage(fragment.getString(R.string.main_progress_creando_pago_frecuente))

                                else -> Unit
                            }
                        } else {
                            hideProgress()
                        }
                    }
                }
            }
        }
    }
}
