package net.gardaro.samfpagomovil.main.passkeys.viewmodel

import android.content.Context
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.CreateCredentialProviderConfigurationException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import androidx.credentials.exceptions.NoCredentialException
import app.errors.SinGestorActivoException
import app.errors.SinGestorValidoException
import app.passkeys.coroutines.confirmarCrearPasskeyCoroutine
import app.passkeys.coroutines.enviarPayloadPasskeyCoroutine
import app.passkeys.coroutines.firmarOperacionPasskeyCoroutine
import app.passkeys.coroutines.obtenerSolicitudCrearPasskeyCoroutine
import java.util.UUID
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaValidarPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey
import serialization.dispatcher

/**
 * Between [PasskeysViewModel] and the requests: each passkey step runs its coroutine, and the
 * device's credential manager (the platform's passkey provider) creates and uses the keys.
 */
class PasskeyStorage(private val viewModel: PasskeysViewModel, private val context: Context) {

    /**
     * Has the device's credential manager make a passkey. A device with no provider turned on, or
     * none that can make passkeys, is reported as the two "no credential manager" cases.
     */
    suspend fun crearCredencial(context: Context, request: CreatePublicKeyCredentialRequest): CreateCredentialResponse = try {
        CredentialManager.create(context).createCredential(context, request)
    } catch (e: CreateCredentialProviderConfigurationException) {
        throw SinGestorActivoException(e.errorMessage)
    } catch (e: CreateCredentialNoCreateOptionException) {
        throw SinGestorValidoException(e.errorMessage)
    }

    /** CPK1, the credential manager, then the creation request the server checks (CPK2) follows. */
    suspend fun crearPasskey(context: Context, usuario: Usuario): RespuestaCrearPasskey =
        viewModel.obtenerSolicitudCrearPasskeyCoroutine(usuario, context)

    /** CPK2: the server checks the new passkey and keeps it. */
    suspend fun activarPasskey(usuario: Usuario, respuestaCrearPasskey: RespuestaCrearPasskey) =
        viewModel.confirmarCrearPasskeyCoroutine(usuario, respuestaCrearPasskey)

    /** SVPK: whether the operation must be signed with a passkey. */
    suspend fun validarOperacion(usuario: Usuario, payloadOperacion: PayloadSAMF): PasskeysViewModel.AccionValidarPasskey =
        viewModel.enviarPayloadPasskeyCoroutine(usuario, payloadOperacion)

    /** VOPK: the server checks the signature and binds the operation to its UUID. */
    suspend fun validarFirmaOperacion(usuario: Usuario, firmaOperacionPasskey: FirmaOperacionPasskey): FirmaOperacionPasskey =
        viewModel.firmarOperacionPasskeyCoroutine(usuario, firmaOperacionPasskey)

    /**
     * The credential manager signs the server's challenge with one of the customer's passkeys; the
     * signature goes with the operation and a new UUID. Cancelling, or a device with no valid
     * passkey, is a SAMFException with the message for the customer.
     */
    suspend fun validarFirma(context: Context, firmar: PasskeysViewModel.AccionValidarPasskey.Firmar): FirmaOperacionPasskey {
        viewModel.app.reiniciarContadores()
        try {
            val solicitudJson = dispatcher.encodeToString(SolicitudValidarPasskey.serializer(), firmar.solicitudValidarPasskey)
            val request = GetCredentialRequest(listOf(GetPublicKeyCredentialOption(solicitudJson)))
            val response = CredentialManager.create(context).getCredential(context, request)
            val respuestaJson = (response.credential as PublicKeyCredential).authenticationResponseJson
            val respuesta = dispatcher.decodeFromString(RespuestaValidarPasskey.serializer(), respuestaJson)
            val payload = dispatcher.decodeFromString(PayloadSAMF.serializer(), firmar.payloadOperacionJson)
            return FirmaOperacionPasskey(firmar.solicitudValidarPasskey, respuesta, payload, UUID.randomUUID())
        } catch (e: GetCredentialException) {
            if (e is GetCredentialCancellationException || e is GetCredentialInterruptedException) {
                throw SAMFException.createRecuperable(this.context.getString(R.string.passkeys_error_crear_validar_cancelada), "", e)
            }
            if (e !is NoCredentialException) throw e
            throw SAMFException.createIrrecuperable(this.context.getString(R.string.passkeys_error_validar_sin_credencial_valida), "")
        }
    }
}
