/*
 * Holds the minimum and maximum amounts allowed for one service in one currency, split by natural
 * and legal persons, and carries them across Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must use the same field order: the service code, then the currency,
 * then the four amounts. The companion also holds attribute and tag name strings, and groups the
 * two limits tags into one array.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.math.BigDecimal

/**
 * Limites de monto para un servicio.
 * @property servicio Codigo del servicio.
 * @property moneda Moneda del limite.
 * @property minNatural Monto minimo para personas naturales.
 * @property maxNatural Monto maximo para personas naturales.
 * @property minJuridico Monto minimo para personas juridicas.
 * @property maxJuridico Monto maximo para personas juridicas.
 */
@Keep
data class LimiteServicio(
        val servicio: String,
        val moneda: Moneda,
        val minNatural: BigDecimal,
        val maxNatural: BigDecimal,
        val minJuridico: BigDecimal,
        val maxJuridico: BigDecimal
) : Parcelable {

    override fun describeContents() : Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(servicio)
        // Moneda writes its own fields here with no class name before them, so reading must call
        // Moneda.CREATOR directly at the same position.
        moneda.writeToParcel(parcel, flags)
        // Each amount is written as a Serializable in the order natural min, natural max,
        // juridical min, juridical max, and is read back in that same order.
        parcel.writeSerializable(minNatural)
        parcel.writeSerializable(maxNatural)
        parcel.writeSerializable(minJuridico)
        parcel.writeSerializable(maxJuridico)
    }

    companion object {

        private const val ATTR_SERVICIO = "codigo"
        private const val ATTR_MONEDA = "moneda"
        private const val ATTR_MIN_NATURAL = "minimo_natural"
        private const val ATTR_MAX_NATURAL = "maximo_natural"
        private const val ATTR_MIN_JURIDICO = "minimo_juridico"
        private const val ATTR_MAX_JURIDICO = "maximo_juridico"

        private const val TAG_LIMITE = "evento"
        private const val TAG_LIMITES_SERVICIO = "Limites"
        internal const val TAG_LIMITES_SERVICIO_ME = "Limitesme"

        /**
         * Lists both the general and the "me" limits tag names, so a caller can match either one.
         */
        internal val TAGS_LIMITES_SERVICIO = arrayOf(
                TAG_LIMITES_SERVICIO,
                TAG_LIMITES_SERVICIO_ME
        )

        @JvmField
        val CREATOR: Parcelable.Creator<LimiteServicio> = object : Parcelable.Creator<LimiteServicio> {

            override fun createFromParcel(parcel: Parcel) : LimiteServicio {
                // A null service code in the parcel throws here instead of building a limit with
                // no service.
                val servicio = parcel.readString()!!
                val moneda = Moneda.CREATOR.createFromParcel(parcel)
                // The cast throws if the stored value is null or is not a BigDecimal.
                val minNatural = parcel.readSerializable() as BigDecimal
                val maxNatural = parcel.readSerializable() as BigDecimal
                val minJuridico = parcel.readSerializable() as BigDecimal
                val maxJuridico = parcel.readSerializable() as BigDecimal
                return LimiteServicio(
                        servicio,
                        moneda,
                        minNatural,
                        maxNatural,
                        minJuridico,
                        maxJuridico
                )
            }

            override fun newArray(size: Int) : Array<LimiteServicio?> = arrayOfNulls(size)

        }

    }

}
