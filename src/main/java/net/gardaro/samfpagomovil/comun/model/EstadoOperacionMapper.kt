/*
 * Turns an operation's reply into a ResultadoOperacion.Status, either from XML or from JSON.
 * parseEstatus wraps the text with wrapInTag("xml") before pull-parsing it with namespace
 * processing off.
 */
package net.gardaro.samfpagomovil.comun.model

import android.util.Xml
import app.extensions.readText
import app.extensions.wrapInTag
import kotlinx.serialization.KSerializer
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion.Status
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.io.IOException

object EstadoOperacionMapper {

	fun parseEstatus(xml: String): Status = ByteArrayInputStream(xml.wrapInTag("xml").toByteArray()).use { stream ->
		var estatus: Status? = null
		with(Xml.newPullParser()) {
			setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
			setInput(stream, null)

			// Each Estatus tag is read and the last one wins: E, P and R map to EXITOSA,
			// EN_PROCESO and FALLIDA. Any other code throws IOException.
			while (next() != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_TAG || name != "Estatus") continue

				with(readText()) {
					estatus = when (this) {
						"E" -> Status.EXITOSA
						"P" -> Status.EN_PROCESO
						"R" -> Status.FALLIDA
						else -> throw IOException("Estatus desconocido: $this")
					}
				}
			}
		}
		// Input with no Estatus tag also ends in IOException.
		estatus ?: throw IOException("Tag 'Estatus' no encontrado")
	}

	fun serializer(): KSerializer<*> = InstrumentoPago.serializer()

	/** The status of an operation from its JSON ({"numeroReferencia", "estatus": "E" | "P" | "R"}). */
	fun estatusDesdeJson(json: String): Status =
		serialization.dispatcher.decodeFromString(InstrumentoInmediato.ObjetoEstatus.serializer(), json).estatus
}
