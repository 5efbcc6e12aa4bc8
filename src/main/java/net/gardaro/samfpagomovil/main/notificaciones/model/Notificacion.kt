/*
 * Holds one notification: its id, category, title, body, timestamp and a mutable read flag.
 * kotlinx.serialization reads and writes it, with the timestamp going through
 * ZonedDateTimeSerializer and each category stored under its literal. The Parcelable methods carry
 * it between Android components. Tipo links each category to its title string resource and decides
 * which categories appear, and the companion's formatters give the timestamp's parsed and
 * displayed forms.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.R
import serializers.ZonedDateTimeSerializer
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@Keep
@Serializable
data class Notificacion(
    val id: String,
    val tipo: Tipo,
    val titulo: String,
    val cuerpo: String,
    @Serializable(with = ZonedDateTimeSerializer::class)
    val fechaHora: ZonedDateTime,
    var isLeida: Boolean = false
) : Parcelable {

    /**
     * Formats fechaHora in its own zone as day/month/year, a dash, then 24-hour time with seconds.
     * It is recomputed on every read.
     */
    val fechaHoraFormateado: String
        get() = fechaHora.format(formatoFechaHoraUsuario)

    override fun describeContents(): Int = 0

    /**
     * The fields go in this order, and CREATOR must read them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(tipo.name)
        dest.writeString(titulo)
        dest.writeString(cuerpo)
        // ZonedDateTime is Serializable, so it goes in as one object, and CREATOR casts what
        // readSerializable returns.
        dest.writeSerializable(fechaHora)
        // The flag travels as 1 or 0, and CREATOR reads any nonzero int back as true.
        dest.writeInt(if (isLeida) 1 else 0)
    }

    @Keep
    @Serializable
    enum class Tipo(val tituloId: Int, val literal: String, val isActivo: Boolean) {
        @SerialName(LITERAL_TIPO_LO_NUEVO)
        LO_NUEVO(R.string.categoria_notificacion_lo_nuevo, LITERAL_TIPO_LO_NUEVO, true),
        @SerialName(LITERAL_TIPO_OPERACIONES)
        OPERACIONES(R.string.categoria_notificacion_operaciones, LITERAL_TIPO_OPERACIONES, true),
        @SerialName(LITERAL_TIPO_ALERTAS)
        ALERTAS(R.string.categoria_notificacion_alertas, LITERAL_TIPO_ALERTAS, true);

        companion object {
            /** The types shown, one tab each, in declaration order. */
            fun activeTipos(): List<Tipo> = entries.filter { it.isActivo }

            /**
             * Maps a tab position to the active type at that index. A position at or beyond the
             * number of active types throws IndexOutOfBoundsException.
             */
            fun fromPosition(position: Int): Tipo = activeTipos()[position]
        }
    }

    @Keep
    enum class TipoFiltro {
        TODAS,
        LEIDAS,
        NO_LEIDAS
    }

    companion object {

        private const val LITERAL_TIPO_LO_NUEVO = "Lo nuevo"
        private const val LITERAL_TIPO_OPERACIONES = "Operaciones"
        private const val LITERAL_TIPO_ALERTAS = "Alertas"

        const val TAG = "Notificacion"

        /**
         * Expects a four-digit year, month, day, 24-hour time and exactly seven fractional-second
         * digits.
         */
        val formatoFechaHoraParser: DateTimeFormatter = DateTimeFormatter
            .ofPattern("uuuu-MM-dd HH:mm:ss.SSSSSSS")
        private val formatoFechaHoraUsuario: DateTimeFormatter = DateTimeFormatter
            .ofPattern("dd/MM/uuuu - HH:mm:ss")

        @JvmField
        val CREATOR: Parcelable.Creator<Notificacion> = object : Parcelable.Creator<Notificacion> {
            // Reads the fields in the order writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) = Notificacion(
                parcel.readString()!!,
                Tipo.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as ZonedDateTime,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<Notificacion>(size)
        }

    }
}
