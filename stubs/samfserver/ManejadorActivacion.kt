/*
 * Part of the SAMF server stand-in (see SamfServidor): device activation, step by step as the
 * app's SamfAuthGateway asks for it. Each step needs the one before; the last one registers the
 * device with the seed of its new token.
 */
package samfserver

import java.util.Base64
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import net.welsarel.samfmobile.SAMFCripto

object ManejadorActivacion {
    private const val LONGITUD_CLAVE = 6

    private fun activacion(estado: EstadoSamf, peticion: PeticionSamf): Activacion? =
        estado.activaciones[peticion.general("username")]

    private val sinActivacion get() = RespuestaServidor.error("E10", "Inicie la activación de nuevo.")

    /** AUTA: the customer who starts an activation, as the app's Usuario (JSON, encrypted). */
    fun identificarCliente(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = estado.clientes[peticion.dato("usuario").trim().lowercase()]
            ?: return RespuestaServidor.error("E01", "El usuario no está registrado.")
        estado.activaciones[cliente.username] = Activacion(cliente)
        val usuario = buildJsonObject {
            put("username", JsonPrimitive(cliente.username))
            put("nombreCompleto", JsonPrimitive(cliente.nombreCompleto))
            put("identificacion", JsonPrimitive(cliente.identificacion))
            put("telefonoCelular", JsonPrimitive(cliente.telefonoCelular))
            put("codigoPE", JsonPrimitive(cliente.codigoPE))
        }
        return RespuestaServidor.exitoCifrado(usuario.toString())
    }

    /** CPDS: the customer's security questions, {"genpds": Base64 of <p><v>question</v></p>...}. */
    fun preguntasDeSeguridad(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion) ?: return sinActivacion
        val xml = activacion.cliente.preguntas.joinToString("") { "<p><v>${it.first}</v></p>" }
        val clave = if (activacion.cliente.codigoPE.isBlank()) "genpds" else "DesafioPagoElectronico"
        val contenido = Base64.getEncoder().encodeToString(xml.toByteArray())
        return RespuestaServidor.exito(buildJsonObject { put(clave, JsonPrimitive(contenido)) }.toString())
    }

    /** RPDS: the answers, Base64 of <Respuesta><r>answer</r>...</Respuesta>, in the questions' order. */
    fun responderPreguntas(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion) ?: return sinActivacion
        val xml = String(Base64.getDecoder().decode(peticion.dato("respuestas")))
        val respuestas = Regex("<r>(.*?)</r>").findAll(xml).map { it.groupValues[1].trim() }.toList()
        val esperadas = activacion.cliente.preguntas.map { it.second }
        if (respuestas.size != esperadas.size || respuestas.zip(esperadas).any { (r, e) -> !r.equals(e, ignoreCase = true) })
            return RespuestaServidor.error("E02", "Las respuestas de seguridad no son correctas.")
        activacion.preguntasRespondidas = true
        return RespuestaServidor.exito("OK")
    }

    /** GCOE: sends a new code by SMS to the customer's phone; answers {"timestampCoe"}. */
    fun generarClave(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion)?.takeIf { it.preguntasRespondidas } ?: return sinActivacion
        val clave = SAMFCripto.digitosAleatorios(LONGITUD_CLAVE)
        val timestamp = estado.reloj().toString()
        activacion.clave = clave
        activacion.timestampCoe = timestamp
        activacion.claveValidada = false
        estado.mensajesSms += activacion.cliente.telefonoCelular to "Su clave de operaciones especiales es $clave. No la comparta con nadie."
        return RespuestaServidor.exito(buildJsonObject { put("timestampCoe", JsonPrimitive(timestamp)) }.toString())
    }

    /** VCOE: checks the code typed for the code sent at timestampCoe, within its validity. */
    fun validarClave(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion) ?: return sinActivacion
        val timestamp = activacion.timestampCoe
        if (timestamp == null || timestamp != peticion.dato("timestampCoe") || activacion.clave != peticion.dato("clave"))
            return RespuestaServidor.error("E03", "La clave no es correcta.")
        if (estado.reloj() - timestamp.toLong() > estado.vigenciaClaveMs)
            return RespuestaServidor.error("E04", "La clave está vencida. Solicite una nueva.")
        activacion.claveValidada = true
        return RespuestaServidor.exito("OK")
    }

    /**
     * SACT: creates the seed of the device's token and sends it as the activation QR, encrypted
     * with a new activation code that goes with it, encrypted:
     * {"act": {"sfsa": {"serial", "otp": code}, "saol": {"qr"}}}.
     */
    fun solicitarActivacion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion)?.takeIf { it.claveValidada } ?: return sinActivacion
        val semilla = SAMFCripto.nuevaSemilla()
        val codigo = SAMFCripto.digitosAleatorios(8)
        activacion.semilla = semilla
        val qr = SAMFCripto.cifrar(semilla, SAMFCripto.claveActivacion(codigo))
        val act = buildJsonObject {
            put("sfsa", buildJsonObject {
                put("serial", JsonPrimitive(SAMFCripto.digitosAleatorios(10)))
                put("otp", JsonPrimitive(codigo))
            })
            put("saol", buildJsonObject { put("qr", JsonPrimitive(qr)) })
        }
        return RespuestaServidor.exitoCifrado(buildJsonObject { put("act", act) }.toString())
    }

    /** CFAC: the token's final code proves the seed; the device is registered under its code. */
    fun confirmarCodigoFinal(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val activacion = activacion(estado, peticion)
        val semilla = activacion?.semilla ?: return sinActivacion
        if (SAMFCripto.hotp(semilla, 0) != peticion.dato("codigoFinal"))
            return RespuestaServidor.error("E05", "El código de activación no es correcto.")
        val dispositivo = peticion.dato("codigoDispositivo")
        estado.dispositivos[dispositivo] = Dispositivo(dispositivo, activacion.cliente.username, semilla)
        estado.activaciones.remove(activacion.cliente.username)
        return RespuestaServidor.exito("OK")
    }
}
