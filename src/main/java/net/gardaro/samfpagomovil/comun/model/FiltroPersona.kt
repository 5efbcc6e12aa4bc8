/*
 * Holds a person filter made of a type, emit and receive flags, a currency and a product code. It
 * is read from Json through custom serializers and written to a Parcel field by field.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Keep
@Serializable
data class FiltroPersona(
    @JsonNames("persona")
    @Serializable(with = TipoPersonaSerializer::class)
    val tipoPersona: TipoPersona,
    @JsonNames("emite")
    val puedeEmitir: Boolean,
    @JsonNames("recibe")
    val puedeRecibir: Boolean = false,
    @Serializable(with = MonedaCodigoSerializer::class)
    val moneda: Moneda,
    @JsonNames("producto")
    @Serializable(with = StringAsIntSerializer::class)
    val codigoProducto: String,
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tipoPersona.name)
        // Booleans are written as the ints 1 or 0. The CREATOR must read the fields back in this
        // same order.
        dest.writeInt(if (puedeEmitir) 1 else 0)
        dest.writeInt(if (puedeRecibir) 1 else 0)
        moneda.writeToParcel(dest, flags)
        dest.writeString(codigoProducto)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FiltroPersona> = FiltroPersonaCreator()
    }
}
