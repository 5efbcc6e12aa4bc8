/*
 * Models a payable SAREN planilla, which is built from an XML response and passed between Android
 * components as a Parcelable. parsePlanilla pulls four values by tag name and adds the planilla
 * number the caller supplies. The issue date is kept as a LocalDate and exposed as a display
 * string and a compact backend string. writeToParcel and CREATOR must handle the five fields in
 * the same order.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Xml
import androidx.annotation.Keep
import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.wrapInTag
import java.io.ByteArrayInputStream
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import org.xmlpull.v1.XmlPullParser

/** Planilla SAREN pagable. */
// Anotacion pide R8 no ofuscar esta clase.
@Keep
data class PlanillaSaren(
    val numeroPlanilla: String,
    val nombreBeneficiario: String,
    val identificacion: Identificacion,
    private val _fechaEmision: LocalDate,
    val monto: Monto,
) : Parcelable {
    /**
     * Day/month/year with slashes, built on each access from the stored LocalDate.
     */
    val fechaEmision: String get() = _fechaEmision.format(formatoFechaUsuario)
    /**
     * BASIC_ISO_DATE gives year, month and day with no separators.
     */
    val fechaEmisionBackend: String get() = _fechaEmision.format(formatoFechaBackend)

    /** Implementacion obligada de Parcelable. */
    override fun describeContents() = 0

    /** Implementacion obligada de Parcelable. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(numeroPlanilla)
        dest.writeString(nombreBeneficiario)
        identificacion.writeToParcel(dest, flags)
        // The LocalDate is written as a Serializable, so CREATOR casts readSerializable back to
        // LocalDate.
        dest.writeSerializable(_fechaEmision)
        monto.writeToParcel(dest, flags)
    }

    companion object {
        /** Formato ISO-8601, como llega la fecha. */
        val formatoFechaSaren: DateTimeFormatter = DateTimeFormatter.ISO_DATE
        private val formatoFechaBackend: DateTimeFormatter = DateTimeFormatter.BASIC_ISO_DATE
        val formatoFechaUsuario: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu")

        /** Implementacion obligada de Parcelable. */
        @JvmField val CREATOR: Parcelable.Creator<PlanillaSaren> = object : Parcelable.Creator<PlanillaSaren> {
            override fun createFromParcel(parcel: Parcel) = PlanillaSaren(
                parcel.readString()!!,
                parcel.readString()!!,
                Identificacion.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as LocalDate,
                Monto.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<PlanillaSaren>(size)
        }

        /** Parsea el xml. Lanza `XmlPullParserException` si hay error. */
        fun parsePlanilla(xml: String, numeroPlanilla: String): PlanillaSaren {
            val bytes = xml.wrapInTag("xml").toByteArray(Charsets.UTF_8)
            return ByteArrayInputStream(bytes).use { stream ->
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding lets the parser detect the encoding from the stream.
                parser.setInput(stream, null)
                // Tags absent from the XML leave these defaults: an empty name, the epoch date, a
                // zero amount, and an empty identification string that is still passed to
                // Identificacion.parse.
                var nombreBeneficiario = ""
                var fechaEmision = LocalDate.EPOCH
                var monto = BigDecimal.ZERO
                var strIdentificacion = ""
                // The match is on parser.name alone, so a tag with one of these names at any depth
                // is taken, and a repeated tag keeps the last value read.
                while (parser.next() != XmlPullParser.END_DOCUMENT) when (parser.name) {
                    "Nombre" -> nombreBeneficiario = parser.readText()
                    "FechaEmision" -> fechaEmision = LocalDate.parse(parser.readText(), formatoFechaSaren)
                    "Monto" -> monto = parser.readDecimal(false)
                    "Identidad" -> strIdentificacion = parser.readText()
                }
                // numeroPlanilla comes from the caller, not from the XML.
                PlanillaSaren(
                    numeroPlanilla = numeroPlanilla,
                    nombreBeneficiario = nombreBeneficiario,
                    identificacion = Identificacion.parse(strIdentificacion),
                    _fechaEmision = fechaEmision,
                    monto = Monto.ofBolivares(monto)
                )
            }
        }
    }
}
