/*
 * Stand-in for the bank's SAMF servers (not obtainable): a small HTTP server on 127.0.0.1 that
 * the app's gateways reach through the ruta_* strings. It reads the requests exactly as
 * app.callback.SamfRequest sends them (a JSON POST; V1: {"payload": Base64("PREFIX;" +
 * encrypted message), "firma"}, the message being the method code and its fields joined by "|";
 * V2: {"payload": encrypted PayloadSAMF JSON, "firma", "canal", "ip"}), decrypts them with the
 * token's transport key (SAMFCripto), routes the method code through RUTAS and answers
 * {"estatus", "mensaje", "detalle", "codeline"} from the state it keeps (EstadoSamf).
 */
package samfserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.welsarel.samfmobile.SAMFCripto

/** A decrypted request. V1 has [campos] (the message's fields, the method code first); V2 has [datos]. */
class PeticionSamf(
    val servicio: String,
    val metodo: String,
    val otp: String,
    val general: JsonObject,
    val campos: List<String>,
    val datos: JsonObject,
    /** The signature's fields (V1: its "|" fields; V2: the FirmaPayloadSAMF JSON as text fields). */
    val firma: Map<String, String>,
) {
    fun general(clave: String): String = general[clave]?.jsonPrimitive?.content.orEmpty()
    fun dato(clave: String): String = datos[clave]?.jsonPrimitive?.content.orEmpty()
}

/** An answer: [detalle] is already in the form the app's parseSamfResponse reads. */
class RespuestaServidor(val exito: Boolean, val mensaje: String, val detalle: String) {
    companion object {
        const val CODIGO_EXITO = "00000000"

        /** Plain answer: the 8-digit code and the text in Base64. */
        fun exito(texto: String) =
            RespuestaServidor(true, "", CODIGO_EXITO + Base64.getEncoder().encodeToString(texto.toByteArray()))

        /** Encrypted answer: code and text encrypted with the transport key. */
        fun exitoCifrado(texto: String, mensaje: String = "") = RespuestaServidor(true, mensaje, SAMFCripto.cifrar(CODIGO_EXITO + texto))

        /** Error answer: "USUA-" + [codigo] (its first letter is the kind of error), and a text for the user. */
        fun error(codigo: String, mensaje: String) = RespuestaServidor(false, mensaje, "<error>USUA-$codigo</error>")
    }
}

class SamfServidor private constructor(val puerto: Int) {
    val estado = EstadoSamf()
    private val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", puerto), 0)

    init {
        servidor.createContext("/") { intercambio ->
            val respuesta = try {
                atender(intercambio.requestBody.readBytes().decodeToString())
            } catch (e: Exception) {
                RespuestaServidor.error("E99", "Solicitud no válida: ${e.message}")
            }
            val cuerpo = buildJsonObject {
                put("estatus", JsonPrimitive(if (respuesta.exito) "00" else "01"))
                put("mensaje", JsonPrimitive(respuesta.mensaje))
                put("detalle", JsonPrimitive(respuesta.detalle))
                put("codeline", JsonPrimitive("SAMF"))
            }.toString().toByteArray()
            intercambio.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            intercambio.sendResponseHeaders(200, cuerpo.size.toLong())
            intercambio.responseBody.use { it.write(cuerpo) }
        }
        // The login's web pages (ManejadorSesion): the virtual assistant and the payments suite.
        servidor.createContext("/asistente") { html(it, ManejadorSesion.paginaAsistente()) }
        servidor.createContext("/suite/") {
            html(it, synchronized(estado) { ManejadorSesion.paginaSuite(estado, it.requestURI.path.substringAfterLast('/')) })
        }
        servidor.start()
    }

    private fun html(intercambio: com.sun.net.httpserver.HttpExchange, pagina: String) {
        val cuerpo = pagina.toByteArray()
        intercambio.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        intercambio.sendResponseHeaders(200, cuerpo.size.toLong())
        intercambio.responseBody.use { it.write(cuerpo) }
    }

    fun detener() = servidor.stop(0)

    private fun atender(texto: String): RespuestaServidor {
        val peticion = leer(Json.parseToJsonElement(texto).jsonObject)
        val manejador = RUTAS[peticion.metodo]
            ?: return RespuestaServidor.error("E98", "Operación ${peticion.metodo} no disponible")
        return synchronized(estado) { manejador(estado, peticion) }
    }

    private fun leer(cuerpo: JsonObject): PeticionSamf {
        val payload = cuerpo.getValue("payload").jsonPrimitive.content
        val firma = cuerpo["firma"]?.jsonPrimitive?.content.orEmpty()
        return if (cuerpo.containsKey("canal")) {
            val json = Json.parseToJsonElement(descifrar(payload).drop(8)).jsonObject
            val general = json.getValue("datosGenerales").jsonObject
            val firmaJson = Json.parseToJsonElement(descifrar(firma).drop(8)).jsonObject
            PeticionSamf(
                general.getValue("servicio").jsonPrimitive.content, general.getValue("metodo").jsonPrimitive.content,
                general.getValue("otp").jsonPrimitive.content, general, emptyList(),
                json.getValue("mapaValoresOperacion").jsonObject,
                firmaJson.mapValues { (_, v) -> if (v is JsonPrimitive) v.content else v.jsonArray.joinToString(":") { it.jsonPrimitive.content } },
            )
        } else {
            val (prefijo, cifrado) = String(Base64.getDecoder().decode(payload)).split(";", limit = 2)
            val mensaje = descifrar(cifrado)
            val campos = mensaje.drop(8).split("|")
            val firmaCampos = if (firma.isEmpty()) emptyList() else descifrar(String(Base64.getDecoder().decode(firma))).drop(8).split("|")
            val nombres = listOf("username", "identificacion", "", "licencia", "otp", "parametrosOtp", "codigoPE", "metodo")
            PeticionSamf(
                SERVICIOS[prefijo] ?: prefijo, campos.first(), mensaje.take(8), JsonObject(emptyMap()), campos,
                JsonObject(emptyMap()), nombres.zip(firmaCampos).toMap(),
            )
        }
    }

    private fun descifrar(texto: String): String =
        SAMFCripto.descifrar(texto) ?: throw IllegalArgumentException("no se pudo descifrar")

    companion object {
        private val SERVICIOS = mapOf("SGMU" to "BMN", "BMEU" to "BME", "GTPU" to "P2P")

        @Volatile
        private var activo: SamfServidor? = null

        /** Starts the server on [puerto] (the port of the ruta_* strings), or returns the one already running. */
        @JvmStatic
        @Synchronized
        fun iniciar(puerto: Int): SamfServidor = activo ?: SamfServidor(puerto).also { activo = it }
    }
}
