/*
 * Part of the SAMF server stand-in (see SamfServidor): passkeys, the bank acting as a WebAuthn
 * relying party (webauthn4j does the checks). CPK1 issues a creation challenge, CPK2 verifies the
 * attestation the device made and keeps the passkey's public key; LPKC lists them; SVPK decides
 * whether an operation must be signed and issues a challenge for the customer's passkeys; VOPK
 * verifies the signature against the kept public key and that challenge, and binds the UUID the
 * app sent to the operation, which the operation then presents as its authorisation
 * (Autorizacion.Passkey, see [autorizar]); EPKC deletes a passkey, authorised that way; RAPK
 * records a declined onboarding. Which customers have passkeys on (and see the onboarding) is the
 * bank's data, kept here per customer.
 */
package samfserver

import com.webauthn4j.WebAuthnManager
import com.webauthn4j.credential.CredentialRecordImpl
import com.webauthn4j.data.AuthenticationParameters
import com.webauthn4j.data.AuthenticationRequest
import com.webauthn4j.data.PublicKeyCredentialParameters
import com.webauthn4j.data.PublicKeyCredentialType
import com.webauthn4j.data.RegistrationParameters
import com.webauthn4j.data.RegistrationRequest
import com.webauthn4j.data.attestation.statement.COSEAlgorithmIdentifier
import com.webauthn4j.data.client.Origin
import com.webauthn4j.data.client.challenge.DefaultChallenge
import com.webauthn4j.server.ServerProperty
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import samfserver.ManejadorBancaMovil.campo

/** A passkey the bank keeps for [username]: the verified credential (its public key) and the device. */
class PasskeyBanco(val id: String, val username: String, val marca: String, val modelo: String, val registro: CredentialRecordImpl, val creada: Long) {
    var ultimoUso: Long? = null
}

class EstadoPasskeys {
    /** Customers for whom the bank has passkeys on, by username (the session says so). */
    val habilitados = mutableSetOf<String>()
    /** Customers the session sends to the passkey onboarding, and those who may decline it. */
    val onboarding = mutableSetOf<String>()
    val puedenRechazar = mutableSetOf<String>()
    val passkeys = mutableListOf<PasskeyBanco>()
    /** The creation challenge issued to each customer (CPK1), until CPK2 uses it. */
    val retosCreacion = mutableMapOf<String, String>()
    /** Signing challenges issued (SVPK): challenge to (username, operation's method). */
    val retosFirma = mutableMapOf<String, Pair<String, String>>()
    /** Verified signatures (VOPK): the app's UUID to (username, operation's method), until used. */
    val autorizaciones = mutableMapOf<String, Pair<String, String>>()
    /** Onboardings each customer declined, and how many the bank lets them decline. */
    val rechazos = mutableMapOf<String, Int>()
    var rechazosPermitidos = 3
}

private val estadosPasskeys = WeakHashMap<EstadoSamf, EstadoPasskeys>()

/** The passkeys part of the bank's state. */
val EstadoSamf.passkeys: EstadoPasskeys get() = estadosPasskeys.getOrPut(this) { EstadoPasskeys() }

object ManejadorPasskeys {
    const val RELYING_PARTY = "www.banco.example"
    private val ORIGEN = Origin.create("https://$RELYING_PARTY")
    private val webAuthn = WebAuthnManager.createNonStrictWebAuthnManager()
    private val b64 = Base64.getUrlEncoder().withoutPadding()
    private val json = Json { ignoreUnknownKeys = true }

    private fun reto() = b64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })
    private fun bytes(texto: String) = Base64.getUrlDecoder().decode(texto)
    private fun documento(campo: String) = json.parseToJsonElement(String(bytes(campo))).jsonObject
    private fun JsonObject.texto(clave: String) = get(clave)?.jsonPrimitive?.content.orEmpty()
    private fun propiedad(reto: String) = ServerProperty.builder().origin(ORIGEN).rpId(RELYING_PARTY).challenge(DefaultChallenge(reto)).build()

    /** The <passkey> element of the session: whether passkeys are on for the customer, and the onboarding. */
    fun parametrosSesion(estado: EstadoSamf, cliente: Cliente): String = with(estado.passkeys) {
        "<passkey><passkeyIsActive>${cliente.username in habilitados}</passkeyIsActive>" +
            "<showPasskeyOnboarding>${cliente.username in onboarding}</showPasskeyOnboarding>" +
            "<showPasskeyOnboardingSkipButton>${cliente.username in puedenRechazar}</showPasskeyOnboardingSkipButton></passkey>"
    }

    /**
     * Whether [uuid] is a verified signature of [cliente] for an operation of [metodo]; it is used
     * up (an operation is authorised once).
     */
    fun autorizar(estado: EstadoSamf, cliente: Cliente, metodo: String, uuid: String): Boolean =
        estado.passkeys.autorizaciones[uuid] == (cliente.username to metodo) && estado.passkeys.autorizaciones.remove(uuid) != null

    /** CPK1: the creation options for the customer's new passkey, with a fresh challenge. */
    fun solicitarCreacion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val reto = reto().also { estado.passkeys.retosCreacion[cliente.username] = it }
        val opciones = buildJsonObject {
            put("challenge", reto)
            putJsonObject("rp") { put("name", "Banco SAMF"); put("id", RELYING_PARTY) }
            putJsonObject("user") {
                put("id", b64.encodeToString(cliente.username.toByteArray()))
                put("name", cliente.username)
                put("displayName", peticion.campo(0).ifEmpty { cliente.nombreCompleto })
            }
            putJsonArray("pubKeyCredParams") { addJsonObject { put("type", "public-key"); put("alg", -7) } }
            put("timeout", 60000)
            put("attestation", "none")
            putJsonArray("excludeCredentials") {
                estado.passkeys.passkeys.filter { it.username == cliente.username }.forEach {
                    addJsonObject { put("id", it.id); put("type", "public-key"); put("transport", "internal") }
                }
            }
            putJsonObject("authenticatorSelection") {
                put("authenticatorAttachment", "platform"); put("requireResidentKey", false)
                put("residentKey", "required"); put("userVerification", "required")
            }
        }
        return RespuestaServidor.exito(opciones.toString())
    }

    /** CPK2: brand | model | the creation options | the device's attestation, checked against the challenge. */
    fun crear(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val reto = estado.passkeys.retosCreacion.remove(cliente.username)
        if (reto == null || documento(peticion.campo(2)).texto("challenge") != reto)
            return RespuestaServidor.error("P01", "La solicitud de creación de la llave venció.")
        val respuesta = documento(peticion.campo(3))
        val datos = respuesta.getValue("response").jsonObject
        val registro = try {
            webAuthn.verify(
                RegistrationRequest(bytes(datos.texto("attestationObject")), bytes(datos.texto("clientDataJSON"))),
                RegistrationParameters(propiedad(reto), listOf(PublicKeyCredentialParameters(PublicKeyCredentialType.PUBLIC_KEY, COSEAlgorithmIdentifier.ES256)), true, true),
            )
        } catch (e: Exception) {
            return RespuestaServidor.error("P02", "No se pudo verificar la llave de acceso.")
        }
        val credencial = CredentialRecordImpl(registro.attestationObject!!, registro.collectedClientData, null, null)
        estado.passkeys.passkeys += PasskeyBanco(respuesta.texto("id"), cliente.username, peticion.campo(0), peticion.campo(1), credencial, estado.reloj())
        estado.passkeys.onboarding.remove(cliente.username)
        return RespuestaServidor.exito("OK")
    }

    /** LPKC: the customer's passkeys, as the JSON list the app reads. */
    fun listar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val fecha = { ms: Long -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date(ms)) }
        val lista = buildJsonArray {
            estado.passkeys.passkeys.filter { it.username == cliente.username }.forEach {
                addJsonObject {
                    put("credentialId", it.id)
                    put("platform", "android")
                    put("terminalBrand", it.marca)
                    put("terminalModel", it.modelo)
                    put("credentialPublicKey", Base64.getEncoder().encodeToString(it.registro.attestedCredentialData.coseKey!!.publicKey!!.encoded))
                    put("creationDatetime", fecha(it.creada))
                    it.ultimoUso?.let { uso -> put("lastUseDatetime", fecha(uso)) }
                }
            }
        }
        return RespuestaServidor.exito(lista.toString())
    }

    /**
     * SVPK: the operation to authorise (its payload, Base64 JSON). A customer with passkeys signs
     * it: the answer is FIRMAR with a challenge for those passkeys; one with none is asked to
     * create one (CREAR); passkeys off, it goes on as before (CONTINUAR).
     */
    fun decidirOperacion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: clienteDelDispositivo(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val metodo = documento(peticion.campo(0)).getValue("datosGenerales").jsonObject.texto("metodo")
        val propias = estado.passkeys.passkeys.filter { it.username == cliente.username }
        val respuesta = when {
            cliente.username !in estado.passkeys.habilitados -> buildJsonObject { put("accion", "CONTINUAR") }
            propias.isEmpty() -> buildJsonObject { put("accion", "CREAR") }
            else -> {
                val reto = reto().also { estado.passkeys.retosFirma[it] = cliente.username to metodo }
                buildJsonObject {
                    put("accion", "FIRMAR")
                    putJsonObject("solicitud") {
                        put("challenge", reto)
                        putJsonArray("allowCredentials") {
                            propias.forEach { addJsonObject { put("id", it.id); put("type", "public-key"); put("transport", "internal") } }
                        }
                        put("timeout", 60000)
                        put("userVerification", "required")
                        putJsonObject("relyingParty") { put("name", "Banco SAMF"); put("id", RELYING_PARTY) }
                        put("rpId", RELYING_PARTY)
                    }
                }
            }
        }
        return RespuestaServidor.exito(respuesta.toString())
    }

    /**
     * VOPK: brand | model | the signing request | the device's signature | UUID | service. The
     * signature must be of one of the customer's passkeys over the challenge the bank issued;
     * then the UUID authorises that operation once.
     */
    fun validarFirma(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: clienteDelDispositivo(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val reto = documento(peticion.campo(2)).texto("challenge")
        val (username, metodo) = estado.passkeys.retosFirma.remove(reto)
            ?: return RespuestaServidor.error("P03", "La solicitud de verificación venció.")
        val respuesta = documento(peticion.campo(3))
        val passkey = estado.passkeys.passkeys.firstOrNull { it.id == respuesta.texto("id") && it.username == cliente.username }
        if (username != cliente.username || passkey == null)
            return RespuestaServidor.error("P04", "La llave de acceso no está registrada.")
        val datos = respuesta.getValue("response").jsonObject
        try {
            val verificada = webAuthn.verify(
                AuthenticationRequest(bytes(passkey.id), bytes(datos.texto("userHandle")), bytes(datos.texto("authenticatorData")),
                    bytes(datos.texto("clientDataJSON")), bytes(datos.texto("signature"))),
                AuthenticationParameters(propiedad(reto), passkey.registro, listOf(bytes(passkey.id)), true, true),
            )
            passkey.registro.counter = verificada.authenticatorData!!.signCount
        } catch (e: Exception) {
            return RespuestaServidor.error("P05", "La firma de la llave de acceso no es válida.")
        }
        passkey.ultimoUso = estado.reloj()
        estado.passkeys.autorizaciones[peticion.campo(4)] = cliente.username to metodo
        return RespuestaServidor.exito("OK")
    }

    /** Before login (frequent payments) the device's own customer, its request signed by the device's token. */
    private fun clienteDelDispositivo(estado: EstadoSamf, peticion: PeticionSamf): Cliente? =
        estado.dispositivos[peticion.firma["licencia"]]?.takeIf { estado.firmaValida(peticion) }?.let { estado.clientes[it.username] }

    /** EPKC: brand | model | the passkey | the UUID of the signature that authorises deleting it. */
    fun eliminar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        if (!autorizar(estado, cliente, "EPKC", peticion.campo(3)))
            return RespuestaServidor.error("P06", "La eliminación requiere verificar con su llave de acceso.")
        if (!estado.passkeys.passkeys.removeIf { it.id == peticion.campo(2) && it.username == cliente.username })
            return RespuestaServidor.error("P04", "La llave de acceso no está registrada.")
        return RespuestaServidor.exito("OK")
    }

    /** RAPK: the customer declines the onboarding; the answer says whether it was the last time allowed. */
    fun rechazarActivacion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val rechazos = (estado.passkeys.rechazos[cliente.username] ?: 0) + 1
        estado.passkeys.rechazos[cliente.username] = rechazos
        val ultimo = rechazos >= estado.passkeys.rechazosPermitidos
        if (ultimo) estado.passkeys.puedenRechazar.remove(cliente.username)
        estado.passkeys.onboarding.remove(cliente.username)
        return RespuestaServidor.exito(buildJsonObject {
            put("ultimoRechazo", ultimo)
            put("detalle", if (ultimo) "Ya no podrá posponer la creación de su llave." else "Quedan ${estado.passkeys.rechazosPermitidos - rechazos} oportunidades.")
        }.toString())
    }
}
