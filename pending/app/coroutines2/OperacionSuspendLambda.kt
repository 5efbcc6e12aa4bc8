/*
 * Runs operations that leave the device. One class builds a payment method from the view model,
 * sends it and hands the reply to collectSamfResponse together with a follow-up lambda. The other
 * asks the credential manager for a passkey assertion built from a serialized validation request.
 * It then decodes the authenticator reply and the stored operation payload, and returns both as a
 * signature with a random UUID. Credential errors are turned into SAMFException with localized
 * messages.
 */
package app.coroutines2

import android.content.Context
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import androidx.credentials.exceptions.NoCredentialException
import extensions.collectSamfResponse
import kotlinx.coroutines.CoroutineScope
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaValidarPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import serializacion.JsonSAMF
import java.util.UUID

/**
 * Sends one mobile payment built from the captured values and passes the reply to
 * collectSamfResponse, with TalneTorRespuestaSuspendLambda handling the result.
 */
public class RealizarPagoOperacionSuspendLambda(
    @JvmField public val viewModel: TalneTorViewModel,
    @JvmField public val usuario: Usuario,
    @JvmField public val talneTor: TalneTor,
    @JvmField public val autorizacion: Autorizacion,
) {
    /**
     * Activity is recorded before the payment method is built.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        viewModel.aplicacion.registrarActividad()
        val metodo = viewModel.crearMetodoPago(usuario, talneTor, true, autorizacion)
        // enviar returns a pair that is split into the reply and its message.
        val (respuesta, mensaje) = metodo.enviar()
        // Whatever collectSamfResponse returns is passed back as is.
        return collectSamfResponse(
            viewModel,
            respuesta,
            mensaje,
            false,
            TalneTorRespuestaSuspendLambda(viewModel, respuesta, talneTor),
        )
    }
}

public class RealizarFirmarOperacionPasskeySuspendLambda(
    @JvmField public val viewModel: PasskeysViewModel,
    @JvmField public val context: Context,
    @JvmField public val firmar: PasskeysViewModel.AccionValidarPasskey.Firmar,
) {
    suspend operator fun invoke(scope: CoroutineScope): FirmaOperacionPasskey {
        val aplicacion = viewModel.aplicacion
        try {
            val json = JsonSAMF.json
            val credentialManager = viewModel.credentialManager
            // GetPublicKeyCredentialOption takes the request as a JSON string, so the validation
            // request is serialized first.
            val solicitudJson = json.encodeToString(
                SolicitudValidarPasskey.serializer(),
                firmar.solicitudValidarPasskey,
            )
            val request = GetCredentialRequest(listOf(GetPublicKeyCredentialOption(solicitudJson)))
            // This suspends while the system credential UI is shown, and reports failures as
            // GetCredentialException subclasses.
            val response = credentialManager.getCredential(context, request)
            // The cast assumes a public key credential. Any other credential type throws a
            // ClassCastException, which the catch below does not handle.
            val respuestaJson = (response.credential as PublicKeyCredential).authenticationResponseJson
            val respuesta = json.decodeFromString(RespuestaValidarPasskey.serializer(), respuestaJson)
            // A payload that fails to decode throws past the catch, because only credential
            // exceptions are caught.
            val payload = JsonSAMF.json.decodeFromString(PayloadSAMF.serializer(), firmar.payloadOperacionJson)
            // Each call gets a new random UUID, so two signatures of the same operation differ.
            return FirmaOperacionPasskey(firmar.solicitudValidarPasskey, respuesta, payload, UUID.randomUUID())
        } catch (e: GetCredentialException) {
            // A cancellation by the user and an interruption both end with the same localized
            // message.
            if (e is GetCredentialCancellationException || e is GetCredentialInterruptedException) {
                val mensaje = aplicacion.applicationContext
                    .getString(R.string.passkeys_error_crear_validar_cancelada)
                throw SAMFException.crear(mensaje, null, e)
            }
            // Credential errors other than the missing-credential case are rethrown unchanged.
            if (e !is NoCredentialException) {
                throw e
            }
            // When no usable passkey exists, a different message is built through crearConCodigo.
            val mensaje = aplicacion.applicationContext
                .getString(R.string.passkeys_error_validar_sin_credencial_valida)
            throw SAMFException.crearConCodigo(mensaje, "", e)
        }
    }
}
