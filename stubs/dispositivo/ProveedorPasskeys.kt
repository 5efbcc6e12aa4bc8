/*
 * Stand-in for the device's passkey provider (on a phone, the password manager the system's
 * Credential Manager hands passkey requests to). The app's manifest names it the way a provider
 * library does, so androidx.credentials finds it where no system credential service exists (under
 * Robolectric). It does the provider's work for real: it makes an EC P-256 key pair for the
 * relying party and user of a creation request, keeps the private key on the device (the app's
 * storage), and signs a sign-in challenge with a key the request allows. The customer's answer to
 * the system prompt is [respuestaUsuario] (a test may cancel); [activo] says whether the provider
 * is turned on.
 */
package dispositivo

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.webauthn4j.converter.AttestationObjectConverter
import com.webauthn4j.converter.AuthenticatorDataConverter
import com.webauthn4j.converter.util.ObjectConverter
import com.webauthn4j.data.attestation.AttestationObject
import com.webauthn4j.data.attestation.authenticator.AAGUID
import com.webauthn4j.data.attestation.authenticator.AttestedCredentialData
import com.webauthn4j.data.attestation.authenticator.AuthenticatorData
import com.webauthn4j.data.attestation.authenticator.EC2COSEKey
import com.webauthn4j.data.attestation.statement.COSEAlgorithmIdentifier
import com.webauthn4j.data.attestation.statement.NoneAttestationStatement
import com.webauthn4j.data.extension.authenticator.RegistrationExtensionAuthenticatorOutput
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONObject

class ProveedorPasskeys(private val context: Context) : CredentialProvider {

    enum class RespuestaUsuario { ACEPTA, CANCELA }

    companion object {
        /** What the customer answers to the system's passkey prompt. */
        @JvmStatic var respuestaUsuario = RespuestaUsuario.ACEPTA

        /** Whether the provider is turned on in the device's settings. */
        @JvmStatic var activo = true

        private const val ALMACEN = "dispositivo.passkeys"
        private val b64 = Base64.getUrlEncoder().withoutPadding()
        private val conversor = ObjectConverter()

        private fun sha256(datos: ByteArray) = MessageDigest.getInstance("SHA-256").digest(datos)

        /** The client data the device signs over: what was asked, the challenge, and where from. */
        private fun datosCliente(tipo: String, challenge: String, rpId: String) =
            JSONObject().put("type", tipo).put("challenge", challenge).put("origin", "https://$rpId").toString().toByteArray()
    }

    private val almacen get() = context.getSharedPreferences(ALMACEN, Context.MODE_PRIVATE)

    /**
     * Answers with the settable activo flag instead of asking the device, so a test can switch the
     * provider off.
     */
    override fun isAvailableOnDevice() = activo

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        if (request !is CreatePublicKeyCredentialRequest) {
            return executor.execute { callback.onError(CreateCredentialNoCreateOptionException()) }
        }
        // No prompt is shown here: the answer is read from respuestaUsuario at once, where a real
        // provider waits for the person to accept or cancel.
        if (respuestaUsuario == RespuestaUsuario.CANCELA) {
            return executor.execute { callback.onError(CreateCredentialCancellationException("El usuario canceló")) }
        }
        val opciones = JSONObject(request.requestJson)
        val rpId = opciones.getJSONObject("rp").getString("id")
        val usuario = opciones.getJSONObject("user").getString("id")
        val claves = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val credencial = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val id = b64.encodeToString(credencial)
        almacen.edit().putString(id, JSONObject().put("rpId", rpId).put("usuario", usuario)
            .put("clave", Base64.getEncoder().encodeToString(claves.private.encoded)).put("cuenta", 0).toString()).apply()

        val datos = AuthenticatorData<RegistrationExtensionAuthenticatorOutput>(
            sha256(rpId.toByteArray()),
            (AuthenticatorData.BIT_UP.toInt() or AuthenticatorData.BIT_UV.toInt() or AuthenticatorData.BIT_AT.toInt()).toByte(),
            0,
            AttestedCredentialData(AAGUID.ZERO, credencial, EC2COSEKey.create(claves.public as ECPublicKey, COSEAlgorithmIdentifier.ES256)),
        )
        val atestacion = AttestationObjectConverter(conversor).convertToBytes(AttestationObject(datos, NoneAttestationStatement()))
        val respuesta = JSONObject()
            .put("id", id).put("rawId", id).put("type", "public-key").put("authenticatorAttachment", "platform")
            .put("response", JSONObject()
                .put("clientDataJSON", b64.encodeToString(datosCliente("webauthn.create", opciones.getString("challenge"), rpId)))
                .put("attestationObject", b64.encodeToString(atestacion))
                .put("transports", JSONArray().put("internal").put("hybrid")))
        executor.execute { callback.onResult(CreatePublicKeyCredentialResponse(respuesta.toString())) }
    }

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val opcion = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>().firstOrNull()
            ?: return executor.execute { callback.onError(NoCredentialException()) }
        val opciones = JSONObject(opcion.requestJson)
        val rpId = opciones.optString("rpId").ifEmpty { opciones.getJSONObject("relyingParty").getString("id") }
        // The first stored key for this relying party that the request allows is used; when
        // several match, no account chooser is offered as on a phone.
        val permitidas = opciones.optJSONArray("allowCredentials")?.let { lista -> (0 until lista.length()).map { lista.getJSONObject(it).getString("id") } }
        // A key of this device for the relying party, among those the request allows.
        val (id, guardada) = almacen.all.entries.map { it.key to JSONObject(it.value as String) }
            .firstOrNull { (id, guardada) -> guardada.getString("rpId") == rpId && (permitidas == null || id in permitidas) }
            ?: return executor.execute { callback.onError(NoCredentialException("No hay llaves para $rpId")) }
        if (respuestaUsuario == RespuestaUsuario.CANCELA) {
            return executor.execute { callback.onError(GetCredentialCancellationException("El usuario canceló")) }
        }
        val cuenta = guardada.getLong("cuenta") + 1
        almacen.edit().putString(id, guardada.put("cuenta", cuenta).toString()).apply()
        val datosAutenticador = ByteBuffer.allocate(37).put(sha256(rpId.toByteArray()))
            .put((AuthenticatorData.BIT_UP.toInt() or AuthenticatorData.BIT_UV.toInt()).toByte()).putInt(cuenta.toInt()).array()
        // The origin is always https followed by the relying party id, whereas Credential Manager
        // gives a calling app an android:apk-key-hash origin in the client data.
        val cliente = datosCliente("webauthn.get", opciones.getString("challenge"), rpId)
        val clave = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(guardada.getString("clave"))))
        val firma = Signature.getInstance("SHA256withECDSA").apply { initSign(clave); update(datosAutenticador); update(sha256(cliente)) }.sign()
        val respuesta = JSONObject()
            .put("id", id).put("rawId", id).put("type", "public-key").put("authenticatorAttachment", "platform")
            .put("response", JSONObject()
                .put("clientDataJSON", b64.encodeToString(cliente))
                .put("authenticatorData", b64.encodeToString(datosAutenticador))
                .put("signature", b64.encodeToString(firma))
                .put("userHandle", guardada.getString("usuario")))
        executor.execute { callback.onResult(GetCredentialResponse(PublicKeyCredential(respuesta.toString()))) }
    }

    /**
     * Reports success at once and leaves every stored key in place; the cancellation signal passed
     * to all three requests is never read.
     */
    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    /** The service entry that carries the provider's name in the manifest, as provider libraries declare it. */
    class Registro : Service() {
        override fun onBind(intent: Intent?) = null
    }
}
