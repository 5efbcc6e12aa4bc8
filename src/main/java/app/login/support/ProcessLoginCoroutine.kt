/*
 * Turns the login response text into a session result. A response containing a reset tag is not
 * processed here: it is published as deferred reactivation data and null is returned. Otherwise
 * the session is parsed and non-guest user data is stored. When a holder is given, the fechaClave
 * value is also read from the response XML into it, and the session and holder are returned
 * together.
 */
package app.login.support

import android.util.Xml
import app.extensions.readText
import app.extensions.wrapInTag
import app.util.ValueHolder
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.SessionXmlParser
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import java.io.ByteArrayInputStream
import java.io.IOException
import org.xmlpull.v1.XmlPullParser

// Procesa la respuesta del login: difiere una reactivacion o arma la sesion y lee fechaClave
internal fun processLoginCoroutine(
    text: String,
    respuesta: RespuestaSAMF,
    authData: AuthData,
    viewModel: LoginActivityViewModel,
    ttlHolder: ValueHolder?,
    cifrarPassword: Boolean,
    token: SAMFToken
): LoginResult? {
    val samfApp = viewModel.samfApplication
    if (text.contains("<reset>")) {
        // Reactivacion: se difiere con la contraseña cifrada con el OTP o sin datos
        val datosAuth = if (!cifrarPassword) {
            // Without encryption, the deferred data carries AuthData.NULL instead of the
            // credentials.
            AuthData.NULL
        } else {
            // The password bytes are encrypted as text, with a newly generated OTP as the key
            // argument, and the result replaces them in a copy of authData.
            val encrypted = token.encriptarString(
                samfApp.applicationContext,
                String(authData.passByteArray),
                token.generarOTP(samfApp.applicationContext)!!
            ).toByteArray()
            authData.copy(passByteArray = encrypted)
        }
        val diferidos = DeferredLoginData(datosAuth, text, LoginActivityViewModel.DatosDiferidos.Tipo.REACTIVAR)
        viewModel.datosDiferidos.value = OneShotEvent(diferidos)
        return null
    }
    val sesion = SessionXmlParser.parseSession(
        samfApp.applicationContext,
        text,
        respuesta.mensaje,
        authData.username
    )
    // Solo se guardan los datos de usuarios que no son invitados
    if (!sesion.usuario.isInvitado) {
        // User data is saved before fechaClave is checked, so a later IOException leaves it
        // stored.
        sesion.usuario.guardarDatosUsuario(samfApp.applicationContext)
    }
    if (ttlHolder != null) {
        // Extrae fechaClave del xml de la respuesta
        val stream = ByteArrayInputStream(
            text.wrapInTag("xml").toByteArray()
        )
        stream.use { input ->
            val parser = Xml.newPullParser().apply {
                // Namespace processing is off, so tag names are compared exactly as written.
                setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                setInput(input, null)
            }
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    val nombre = parser.name
                    // Every fechaClave tag overwrites the holder, so the last one wins.
                    if (nombre == "fechaClave") {
                        ttlHolder.value = parser.readText()
                    }
                }
            }
            // A blank value after the whole document is read ends the login with an IOException.
            if ((ttlHolder.value as String).isBlank()) {
                throw IOException("Tag fechaClave no encontrado")
            }
        }
    }
    return LoginResult(sesion, ttlHolder)
}
