/*
 * Builds a DatosSesion from a session XML fragment and a Base64-encoded JSON list of commands. The
 * fragment is wrapped in an `<xml>` root and read four times by fresh pull parsers: for user
 * fields, to position on appMenu for MenuNavegacionParser, for the passkey block, and for
 * password-expiry and server-message fields. ProductoXmlParser and LimiteServicioXmlParser get the
 * unwrapped fragment instead. The JSON is decoded into Comando.Intermedio items, and only those
 * with a servicio are kept and grouped by service. A missing cedula with no usable fallback,
 * missing bolivares limits, a missing appMenu or unreadable JSON each make the whole call throw
 * IOException.
 */
package net.gardaro.samfpagomovil.comun.model

import android.content.Context
import android.util.Base64
import android.util.Log
import android.util.Xml
import app.extensions.readText
import app.extensions.skipElement
import app.extensions.wrapInTag
import kotlinx.serialization.builtins.ListSerializer
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import app.productos.parsing.ProductoXmlParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParserException
import serialization.dispatcher
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

object SessionXmlParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseSession(
        context: Context,
        detallePlano: String,
        jsonHorariosBase64: String,
        usernameLogin: String
    ): DatosSesion {
        // The locally stored user decides whether this login is a guest, and it supplies fallbacks
        // for the identification and the phone number.
        val usuarioPref = Usuario.loadUsuario(context)
        var usuario: Usuario
        // The fragment can hold several top-level elements, and XML allows only one root, so it is
        // wrapped before parsing.
        val xml: String = "<xml>" + detallePlano + "</xml>"
        run {
            val `is`: InputStream = ByteArrayInputStream(
                xml.toByteArray(Charsets.UTF_8)
            )
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(`is`, null)
            }
            var usuario_: String
            var nombre = ""
            var apellido = ""
            var apellidoN = ""
            var ultimoInicioSesion = ""
            var phoneNumber: String? = null
            var nacionalidad = ""
            var cedula = ""
            // The comparison ignores case, so a stored "Ana" and a login "ana" count as the same
            // user, not a guest.
            var usuarioInvitado = !usuarioPref.username.equals(usernameLogin, ignoreCase = true)
            var s = ""
            // Each matching tag overwrites the earlier value, so a repeated tag keeps its last
            // value. fecUltCon and session both feed ultimoInicioSesion, and whichever appears
            // later wins.
            while (parser.next() != END_DOCUMENT) {
                when (parser.name) {
                    "nombre" -> nombre = parser.readText()
                    "apellido" -> apellido = parser.readText()
                    "cedula" -> {
                        nacionalidad = parser.readText()
                    }

                    "fecUltCon" -> ultimoInicioSesion = parser.readText()
                    "telCel" -> apellidoN = parser.readText()
                    "session" -> ultimoInicioSesion = parser.readText()
                    "PhoneNumP2P" -> {
                        phoneNumber = parser.readText()
                        // A blank PhoneNumP2P leaves in place whatever telCel already set.
                        if (!phoneNumber.isNullOrBlank()) {
                            apellidoN = phoneNumber
                        }
                    }

                    "CodigoUsuario" -> cedula = parser.readText()
                    "DesafioPagoElectronico" -> s = parser.readText()
                }
            }
            // With no cedula in the XML, the code tries these in order: a guest fails, a user with
            // no stored identification fails, and otherwise the stored identification's plano is
            // used.
            if (nacionalidad.isBlank()) {
                if (usuarioInvitado) {
                    throw IOException("Campo 'cedula' == null y usuario es invitado.")
                }
                if (usuarioPref.identificacion == Identificacion.NULL) {
                    throw IOException("Campo 'cedula' == null y no existe data local.")
                }
                nacionalidad = usuarioPref.identificacion.plano
            }
            // The stored phone number fills the gap only for a non-guest user, and only when the
            // stored value is not blank.
            if (apellidoN.isBlank() && !usuarioInvitado && !usuarioPref.telefonoCelular.isBlank()) {
                apellidoN = usuarioPref.telefonoCelular
            }
            // For example, nombre "Luis" and apellido "Pérez" become "Luis Pérez", while a blank
            // apellido leaves "Luis" with no trailing space.
            if (!apellido.isBlank()) {
                nombre += " $apellido"
            }
            // The username comes from the login argument, never from the XML.
            usuario_ = usernameLogin
            usuario = Usuario(
                usuario_,
                nombre,
                Identificacion.parse(nacionalidad),
                apellidoN,
                ultimoInicioSesion,
                usuarioInvitado,
                cedula,
                s
            )
            `is`.close()
        }
        val listaProductos = ProductoXmlParser.parseConsolidados(detallePlano)
        val hashMapLimites = LimiteServicioXmlParser.parseLimites(detallePlano)
        // Without the BOLIVARES limits the whole session fails; the foreign-currency ones
        // (<Limitesme>) are kept after them, so limiteServicio finds a limit per currency.
        val limiteServicio = hashMapLimites[Moneda.BOLIVARES]
            ?: throw IOException("No se encontraron los límites de los servicios para moneda nacional.")
        val menuNavegacion: MenuNavegacion
        run {
            val `is` = ByteArrayInputStream(
                xml.toByteArray(Charsets.UTF_8)
            )
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(`is`, null)
            }
            // Scans until the appMenu start tag, so parseMenu receives the parser already
            // positioned on it. Reaching the end of the document first is an error.
            while (true) {
                val nextRaw = parser.next()
                if (nextRaw == END_DOCUMENT)
                    throw IOException("Tag appMenu no encontrado")
                if (nextRaw == START_TAG && parser.name == "appMenu")
                    break
            }
            menuNavegacion = MenuNavegacion(MenuNavegacionParser.parseMenu(parser))
            `is`.close()
        }
        // The JSON arrives Base64-encoded. It is decoded as bytes and then read as UTF-8 text.
        val jsonHorarios = String(Base64.decode(jsonHorariosBase64.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        val listaComandosModelo: List<Comando.Intermedio>
        // Any decoding failure is rethrown as IOException with the original as cause, matching the
        // declared exceptions.
        listaComandosModelo = try {
            dispatcher.decodeFromString(ListSerializer(Comando.Intermedio.serializer()), jsonHorarios)
        } catch (e: Exception) {
            Log.e(Comando.TAG, "Error JSON.decodeFromString()")
            throw IOException("Error parseando lista de comandos", e)
        }

        // Entries with a null servicio are dropped, which makes the `!!` below unable to throw.
        val listaComandos: List<Comando> = listaComandosModelo.filter {
            it.servicio != null
        }.map {
            Comando(it.servicio!!, it.codigo, it.isActivo, it.isAfectacionFinanciera, it.mensajeInactivo)
        }

        // groupBy keeps the original order of commands within each service's list.
        val hashMapComandos: Map<TipoServicio, List<Comando>> = listaComandos.groupBy { it.servicio }

        val parametrosPasskey: ParametrosPasskey
        run {
            val `is` = ByteArrayInputStream(
                xml.toByteArray(Charsets.UTF_8)
            )
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(`is`, null)
            }
            // These false defaults apply to any flag the passkey block omits.
            var passkeyIsActive = false
            var showPasskeyOnboarding = false
            var showPasskeyOnboardingSkipButton = false
            var encontrado = false
            while (parser.next() != END_DOCUMENT) {
                if (parser.eventType == START_TAG && parser.name == "passkey") {
                    encontrado = true
                    break
                }
            }
            if (encontrado) {
                // The loop stops at the first END_TAG it reaches directly. Each child handler must
                // therefore leave the parser at that child's end, so the END_TAG that stops the
                // loop is the one closing passkey.
                while (parser.next() != END_TAG) {
                    if (parser.eventType == START_TAG) {
                        when (parser.name) {
                            "passkeyIsActive" ->
                                passkeyIsActive = parser.readText().toBoolean()
                            "showPasskeyOnboarding" ->
                                showPasskeyOnboarding = parser.readText().toBoolean()
                            "showPasskeyOnboardingSkipButton" ->
                                showPasskeyOnboardingSkipButton = parser.readText().toBoolean()
                            else -> parser.skipElement()
                        }
                    }
                }
                parametrosPasskey = ParametrosPasskey(passkeyIsActive, showPasskeyOnboarding, showPasskeyOnboardingSkipButton)
            } else {
                // When no passkey element exists, the session gets the inactive preset instead of
                // three false flags.
                parametrosPasskey = ParametrosPasskey.INACTIVO
            }
            `is`.close()
        }

        val datosSesion = run {
            // toByteArray with no argument encodes as UTF-8, the same as the explicit charset used
            // in the earlier passes.
            val `is` = ByteArrayInputStream(detallePlano.wrapInTag("xml").toByteArray())
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(`is`, null)
            }
            // Each of these values stays 0 or empty when its tag is absent.
            var vencimientoClave = 0
            var vencimientoClaveAdvertencia = 0
            var mensajeSoporte = 0
            var mensajeServidor = ""
            while (parser.next() != END_DOCUMENT) {
                // The toInt calls throw NumberFormatException for empty or non-numeric text, and
                // that exception is not wrapped in IOException.
                when (parser.name) {
                    "DiasVencerClave" -> vencimientoClave = parser.readText().toInt()
                    "DiasClaveAdvertencia" -> vencimientoClaveAdvertencia = parser.readText().toInt()
                    "numeroMensaje" -> mensajeSoporte = parser.readText().toInt()
                    "mensajeServidor" -> mensajeServidor = parser.readText()
                }
            }
            `is`.close()
            // The limits list places the BOLIVARES entries first, followed by every other
            // currency's entries in map order.
            DatosSesion(
                usuario,
                listaProductos,
                limiteServicio + hashMapLimites.filterKeys { it != Moneda.BOLIVARES }.values.flatten(),
                menuNavegacion,
                hashMapComandos,
                mensajeServidor,
                vencimientoClave,
                vencimientoClaveAdvertencia,
                mensajeSoporte,
                parametrosPasskey
            )
        }

        return datosSesion
    }
}
