package app.passkeys.coroutines

import android.content.Context
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import serialization.dispatcher
import app.errors.SinGestorActivoException
import app.errors.SinGestorValidoException
import kotlinx.serialization.builtins.nullable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * recibe el json de la solicitud de creacion del passkey y lo envía al gestor de credenciales
 * para ejecutar el procedimiento.<br/>
 * Retorna un objeto tipo [RespuestaCrearPasskey], el cual es generado por el gestor de credenciales del sistema.
 */
suspend fun PasskeysViewModel.crearPasskeyCoroutine(
    context: Context,
    jsonInput: String,
): RespuestaCrearPasskey {
    // Every coroutine in this flow calls this first, before anything that can fail.
    app.reiniciarContadores()

    // convertimos el json recibido a un objeto SolicitudCrearPasskey.
    // es util hacer esto, ya que mas adelante se utilizara en confirmarCrearPasskeyCoroutine
    val solicitudCrearPasskey = dispatcher.decodeFromString<SolicitudCrearPasskey?>(jsonInput)
    // Stored before the credential manager runs, so it stays set even if creation later fails or
    // is cancelled. A JSON literal null decodes to null here, and confirmarCrearPasskeyCoroutine
    // then fails its checkNotNull.
    this.solicitudCrearPasskey = solicitudCrearPasskey

    // Only the steps below are covered; a decoding error in jsonInput above propagates unchanged.
    return try {
        // criterio para el gestor de credenciales
        val criteriosCredencial = CreatePublicKeyCredentialRequest(
            requestJson = dispatcher.encodeToString(
                serializer = SolicitudCrearPasskey.serializer().nullable,
                value = solicitudCrearPasskey,
            )
        )

        // ejecutamos la creacion de la credencial, la cual debe de mandarle el criterio y esperaremos el resultado.
        val respuestaGestorCredenciales =
            passkeyStorage.crearCredencial(context, criteriosCredencial)
        // Any other response type throws ClassCastException, which the catch rethrows as is.
        val resultado = respuestaGestorCredenciales as CreatePublicKeyCredentialResponse

        // decodificamos el resultado en un objeto de tipo RespuestaCrearPasskey.
        // mas adelante se utilizara en confirmarCrearPasskeyCoroutine
        dispatcher.decodeFromString<RespuestaCrearPasskey>(
            resultado.registrationResponseJson
        )
    } catch (e: Throwable) {
        // Only the no-active-manager, no-valid-manager and cancellation cases become a recoverable
        // SAMFException with a user message. Every other CreateCredentialException is rethrown
        // before that exception is built.
        when (e) {
            is CreateCredentialException -> {
                // convertimos el error del gestor de credenciales en un mensaje para el usuario;
                // cualquier otro tipo de error se vuelve a lanzar tal cual.
                throw SAMFException.createRecuperable(
                    mensaje = when (e) {
                        is SinGestorActivoException -> app.applicationContext.getString(R.string.passkeys_error_crear_sin_gestor_activo)
                        is SinGestorValidoException -> app.applicationContext.getString(R.string.passkeys_error_crear_sin_gestor_valido)
                        is CreateCredentialCancellationException -> app.applicationContext.getString(R.string.passkeys_error_crear_validar_cancelada)
                        else -> throw e
                    },
                    detalle = "",
                    causa = e
                )
            }

            else -> throw e
        }
    }
}
