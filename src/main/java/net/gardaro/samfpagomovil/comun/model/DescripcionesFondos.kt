/*
 * Pairs two lists of descriptions, origin and destination, each tagged with a TipoPersona, and
 * writes them to an Android Parcel. Each list is written as its count followed by every
 * Descripcion, written inline through its own writeToParcel, so reading calls Descripcion.CREATOR
 * directly rather than readParcelable. The nested ObjetoParser is a kotlinx.serialization shape
 * with three string fields.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
data class DescripcionesFondos(
    val origen: List<Descripcion>,
    val destino: List<Descripcion>
) : Parcelable {

    @Keep
    data class Descripcion(
        val tipoPersona: TipoPersona,
        val valor: String
    ) : Parcelable {

        companion object {
            @JvmField
            @Keep
            val CREATOR = object : Parcelable.Creator<Descripcion> {
                override fun createFromParcel(parcel: Parcel): Descripcion {
                    // Reads the enum name, then the text, in the order writeToParcel writes them;
                    // valueOf throws IllegalArgumentException for a name that is not a TipoPersona
                    // constant, and !! throws if either string was written as null.
                    return Descripcion(
                        TipoPersona.valueOf(parcel.readString()!!),
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Descripcion?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(tipoPersona.name)
                writeString(valor)
            }
        }
    }

    @Keep
    @Serializable
    internal data class ObjetoParser(
        val tipo: String,
        val persona: String,
        val content: String
    )

    companion object {
        @JvmField
        @Keep
        val CREATOR = object : Parcelable.Creator<DescripcionesFondos> {
            override fun createFromParcel(dest: Parcel): DescripcionesFondos {
                // origen must be read before destino to mirror writeToParcel, and a count of 0
                // gives an empty range and so an empty list.
                val origen: List<Descripcion> =
                    (1..dest.readInt()).map { _ ->
                        Descripcion.CREATOR.createFromParcel(dest)
                    }
                val destino: List<Descripcion> =
                    (1..dest.readInt()).map { Descripcion.CREATOR.createFromParcel(dest) }
                return DescripcionesFondos(origen, destino)
            }

            override fun newArray(size: Int): Array<DescripcionesFondos?> =
                arrayOfNulls(size)
        }

        /**
         * A shared instance with both lists empty; parcelling it writes just two zero counts.
         */
        @JvmField
        val VACIO = DescripcionesFondos(listOf(), listOf())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(origen.size)
            origen.forEach { descripcion -> descripcion.writeToParcel(this, flags) }
            writeInt(destino.size)
            destino.forEach { descripcion -> descripcion.writeToParcel(this, flags) }
        }
    }
}
