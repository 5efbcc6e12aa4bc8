/*
 * Runs one of several callbacks for the frequent-payment creation fragment, chosen by a fixed id,
 * each casting its single argument to the type that branch expects. Id 11 validates the form and
 * warns when the entry matches the current user or an existing entry. It then either runs the CPFP
 * command through TortaLixCallback under MainActivity or asks the frequent-payments view model for
 * a payload under LoginActivity. Ids 0 to 3 hand a payload to passkey validation, act on the
 * resulting passkey action and report their errors. Id 4 records a created entry, ids 5 and 8
 * report creation failures, and the other ids navigate, refill the form from a QR origin or toggle
 * the progress indicator.
 */
package app.tortalix.crear

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.auth.PagoRapidoAuthorization
import app.dialog.AppUtils
import app.extensions.safeNavigate2
import app.resources2.ActionIrValidarPasskey
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.DialogHelper
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel.Accion
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel.TipoSolicitud

/**
 * Callbacks de CrearTortaLixFragment; [id] elige el callback que se ejecuta.
 */
class CrearTortaLixCallback(
    val fragment: CrearTortaLixFragment,
    val id: Int,
) : (Any?) -> Unit {
    /**
     * Each branch casts arg0 without a check, so an argument of another type, or null outside the
     * last branch, makes the cast throw.
     */
    override fun invoke(arg0: Any?) {
        when (id) {
            0 -> {
                val payload = arg0 as PayloadSAMF
                // Sends the payload to passkey validation together with the current user from
                // talneTorViewModel.
                fragment.passkeysViewModel.validarOperacion(fragment.talneTorViewModel.getUsuario(), payload, false)
            }

            1 -> {
                val e = arg0 as SAMFException
                // Ids 1, 2 and 3 each post CREAR_PAGO_FRECUENTE to the frequent-payments view
                // model before going on; here that happens before the error is logged and shown.
                fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                // The dialog tag is TAG plus a suffix, and ids 1, 3 and 8 each use their own
                // suffix, so their dialogs carry distinct tags; the cast assumes the host is a
                // FragmentActivity.
                DialogHelper.showSamfError(fragment.host as FragmentActivity, CrearTortaLixFragment.TAG + ":error_payload_crear_pago_frecuente", e)
            }

            2 -> {
                val passkeysViewModel = fragment.passkeysViewModel
                // Continuar and Crear share one branch and end in biometric authorisation, while
                // Firmar ends on the passkey screen; the first two steps are the same in both
                // branches.
                when (val event = arg0 as PasskeysViewModel.AccionValidarPasskey) {
                    PasskeysViewModel.AccionValidarPasskey.Continuar,
                    PasskeysViewModel.AccionValidarPasskey.Crear,
                        -> {
                        fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                        passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                        // authorizeWithBio receives the fragment itself, not its host.
                        PagoRapidoAuthorization.authorizeWithBio(fragment)
                    }

                    is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
                        fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                        passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                        val action = ActionIrValidarPasskey(event, true)
                        val navController = fragment.findNavController()
                        // The passkey graph is opened first, and only then the action built from
                        // the Firmar event with true; swapping these two calls would run the
                        // action from the current destination instead.
                        navController.navigate(R.id.passkey_nav_graph, null, null)
                        navController.navigate(action)
                    }
                }
            }

            3 -> {
                val e = arg0 as SAMFException
                fragment.pagosFrecuentesViewModel.postSolicitud(TipoSolicitud.CREAR_PAGO_FRECUENTE)
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                DialogHelper.showSamfError(fragment.host as FragmentActivity, CrearTortaLixFragment.TAG + ":error_solicitar_validar_passkey", e)
            }

            4 -> {
                val tortaLix = arg0 as TortaLix

                // The created entry is appended only when the cached list is non-null, and the sum
                // builds a new list, so a cache of two entries becomes three and a null cache
                // stays null.
                fragment.talneTorViewModel.pagosFrecuentes?.let { pagosFrecuentes ->
                    fragment.talneTorViewModel.pagosFrecuentes =
                        pagosFrecuentes + tortaLix
                }

                // getBackStackEntry throws IllegalArgumentException when pagosFrecuentesFragment
                // is not on the back stack, so the try works as a presence check. When the screen
                // is present, only the progress indicator is hidden. When it is absent and the
                // host is LoginActivity, the session and sessionData are cleared.
                try {
                    fragment.findNavController().getBackStackEntry(R.id.pagosFrecuentesFragment)
                    fragment.host.hideProgress()
                } catch (_: Exception) {
                    if (fragment.host is LoginActivity) {
                        fragment.talneTorViewModel.limpiarSesion()
                        fragment.bancaMovilViewModel.sessionData = null
                    }
                }

                // Navigating up and the success dialog follow in both cases, after the handling
                // above.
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
                // The error goes to the host's handleError together with a new callback of id 8,
                // whose branch logs the error and shows the creation error dialog.
                fragment.host.handleError(e, CrearTortaLixCallback(fragment, 8))
            }

            6 -> {
                val tipoOrigen = arg0 as ParcelableWrapper
                // The form is reset for every origin. Only a QR origin then refills it with the
                // scanned phone, bank code, identification and name.
                fragment.resetFormulario()

                if (tipoOrigen is OrigenDatosTalneTor.QR) {
                    fragment.mostrarDatos(
                        tipoOrigen.datos.telefono,
                        tipoOrigen.datos.codBanco,
                        tipoOrigen.datos.identificacion,
                        tipoOrigen.datos.nombre,
                    )
                }
            }

            7 -> {
                val v = arg0 as View
                // Opens QR scanning with CREAR_PAGO_FRECUENTE as the scan type.
                fragment.findNavController().safeNavigate2(
                    EscanearQRCrearTortaLixAction(TipoEscaneoQR.CREAR_PAGO_FRECUENTE),
                )
            }

            // 9 (pick a contact) waits for the form's contact picker.

            8 -> {
                val e = arg0 as SAMFException
                Log.e(CrearTortaLixFragment.TAG, e.toString(), e)
                DialogHelper.showSamfError(fragment.host as FragmentActivity, CrearTortaLixFragment.TAG + ":error_crear_pago_frecuente", e)
            }

            10 -> {
                val v = arg0 as View
                // This matches the cleanup of id 4 but only under LoginActivity and without hiding
                // progress: if pagosFrecuentesFragment is not on the back stack, the session is
                // cleared before going up.
                if (fragment.host is LoginActivity) {
                    try {
                        fragment.findNavController().getBackStackEntry(R.id.pagosFrecuentesFragment)
                    } catch (_: Exception) {
                        fragment.talneTorViewModel.limpiarSesion()
                        fragment.bancaMovilViewModel.sessionData = null
                    }
                }
                fragment.findNavController().navigateUp()
            }

            11 -> {
                val v = arg0 as View

                // The alias is trimmed first, so "  ab " is checked as "ab". The checks run in
                // order (blank, NAME_PATTERN, then length) and only the first failure sets the
                // message.
                val aliasText = fragment.binding.aliasField.text.toString().trim()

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

                // Unlike the alias, the phone is not trimmed, so spaces count toward telefono_len.
                val telefonoText = fragment.binding.phoneField.text.toString()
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

                // The selected type's literal is prepended to the typed value only for the
                // Identificacion.parse check; the Identificacion object built further down uses
                // the bare value.
                val identificacionPrefijo =
                    ((fragment.binding.identificationTypeSpinner.requireItemSeleccionado() as CustomSpinnerTextView.Item.Objeto<*>).datos as Identificacion.Tipo).literal
                val identificacionText = fragment.binding.identificationField.text.toString()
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

                // The bank is only checked for having a selection.
                if (fragment.binding.bankSpinner.hasNoSelection()) {
                    bancoError = fragment.getString(R.string.crear_pago_frec_spinner_banco_error_no_seleccionado)
                    bancoHasError = true
                } else {
                    bancoError = ""
                    bancoHasError = false
                }

                // Error flags are set for all four fields on every submit, which also clears
                // errors that are now gone; messages are then set only for the fields that fail.
                fragment.binding.aliasLayout.isErrorEnabled = aliasHasError
                fragment.binding.phoneLayout.isErrorEnabled = telefonoHasError
                fragment.binding.identificationLayout.isErrorEnabled = identificacionHasError
                fragment.binding.bankSpinner.setErrorEnabled(bancoHasError)

                if (bancoHasError) {
                    fragment.binding.bankSpinner.setError(bancoError)
                }

                // Se enfoca el primer campo con error, en el orden del formulario.
                var firstErrorView: TextInputEditText? = null

                // The checks run from the last field to the first, so the last assignment wins:
                // with both phone and alias wrong, the alias field takes focus.
                if (identificacionHasError) {
                    fragment.binding.identificationLayout.error = identificacionError
                    firstErrorView = fragment.binding.identificationField
                }
                if (telefonoHasError) {
                    fragment.binding.phoneLayout.error = telefonoError
                    firstErrorView = fragment.binding.phoneField
                }
                if (aliasHasError) {
                    fragment.binding.aliasLayout.error = aliasError
                    firstErrorView = fragment.binding.aliasField
                }
                firstErrorView?.let { AppUtils.focusAndShowKeyboard(it) }

                // These values are built even when fields failed. The safe cast leaves
                // bancoSeleccionado null when the selection is absent or not an Objeto.
                val telefonoCompleto = fragment.binding.phoneCodeSpinner.selectedString + telefonoText
                val identificacionObj =
                    Identificacion(
                        tipo =
                            (fragment.binding.identificationTypeSpinner.requireItemSeleccionado() as CustomSpinnerTextView.Item.Objeto<*>).datos as Identificacion.Tipo,
                        valor = identificacionText,
                    )
                val bancoSeleccionado = (fragment.binding.bankSpinner.peekItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as Banco?

                val currentUser = fragment.talneTorViewModel.getUsuario()
                val currentTelefonoCelular = currentUser.telefonoCelular
                val currentIdentificacion = currentUser.identificacion

                // All three must match: phone, identification, and a bank equal to
                // bancoPorDefecto. The same phone and identification with another bank are
                // accepted.
                val sameUser =
                    telefonoCompleto == currentTelefonoCelular &&
                        identificacionObj == currentIdentificacion &&
                        bancoSeleccionado == fragment.talneTorViewModel.bancoPorDefecto

                // This warning is shown even when other fields also failed.
                if (sameUser) {
                    DialogHelper.showWarning(
                        fragment.host as FragmentActivity,
                        CrearTortaLixFragment.TAG + ":dialog_usuario_actual_pago_frecuente_tag",
                        fragment.getString(R.string.crear_pago_frec_error_mismo_usuario),
                    )
                }

                // Si solo falla el banco o es el mismo usuario, el foco pasa a focusTarget.
                if (
                    !aliasHasError &&
                    !telefonoHasError &&
                    !identificacionHasError &&
                    (bancoHasError || sameUser)
                ) {
                    // In these cases no text field took focus above, so focus goes to
                    // frequentPaymentLayout.
                    fragment.binding.frequentPaymentLayout.requestFocus()
                }

                if (
                    !aliasHasError &&
                    !telefonoHasError &&
                    !identificacionHasError &&
                    !bancoHasError &&
                    !sameUser
                ) {
                    fragment.binding.frequentPaymentLayout.requestFocus()

                    // The entry is built only after every check passes; a null or empty lista()
                    // skips the duplicate search.
                    val nuevoPago = fragment.buildTortaLix()
                    val pagosFrecuentes = fragment.pagosFrecuentesViewModel.lista()

                    if (!pagosFrecuentes.isNullOrEmpty()) {
                        // The first alternative already implies the second, so a match reduces to
                        // the same bank code and identification: an entry with another phone still
                        // counts as existing.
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
                                CrearTortaLixFragment.TAG + ":dialog_pago_frecuente_existente_tag",
                                fragment.getString(R.string.crear_pago_frec_error_existente),
                            )
                            // This returns from invoke, so neither the command nor the payload
                            // request is sent.
                            return
                        }
                    }

                    // From MainActivity the creation goes through a command token with
                    // TortaLixCallback. From LoginActivity its authorisation is asked first.
                    // Any other host sends nothing.
                    if (fragment.host is MainActivity) {
                        // The new entry travels inside TortaLixCallback, created with id 0, and is
                        // passed to the command together with PAGO_MOVIL and the host activity.
                        fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "CPFP",
                            fragment.host as FragmentActivity,
                            TortaLixCallback(fragment, nuevoPago, 0),
                        )
                    } else if (fragment.host is LoginActivity) {
                        // Before login the bank's passkey check decides its authorisation first
                        // (0-3): the creation's payload (CRPFRE), then SVPK.
                        fragment.pagosFrecuentesViewModel.tortaLixSeleccionado = nuevoPago
                        // The entry is first stored as tortaLixSeleccionado and then also passed,
                        // with Accion.CREAR and the current user, to solicitarPayload.
                        fragment.pagosFrecuentesViewModel.solicitarPayload(
                            fragment.talneTorViewModel.getUsuario(),
                            nuevoPago,
                            Accion.CREAR,
                        )
                    }
                }
            }

            else -> {
                // A null Cargando is ignored. While loading, progress text is shown only for
                // CREAR_PAGO_FRECUENTE and nothing is shown for other request types; when not
                // loading, progress is hidden whatever the type.
                val cargado = arg0 as Cargando?
                if (cargado != null) {
                    with(fragment.host) {
                        if (cargado.isCargando) {
                            when (cargado.tipoSolicitud as TipoSolicitud?) {
                                TipoSolicitud.CREAR_PAGO_FRECUENTE ->
                                    showProgress(fragment.getString(R.string.main_progress_creando_pago_frecuente))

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
