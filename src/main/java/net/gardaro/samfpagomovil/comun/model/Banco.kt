/*
 * Holds bank entries that are decoded from JSON with kotlinx.serialization and passed between
 * Android components as Parcelables. The @JsonNames annotations let each property also be read
 * from an alternate JSON key. The three status flags are decoded through StatusSAMFSerializer. The
 * nested BancoOperacionInmediata follows the same pattern with four fields. In both classes,
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Keep
@Serializable
data class Banco(
        val codigo: String,
        @JsonNames("content") val nombre: String,
        @JsonNames("statuscodigo") @Serializable(with = StatusSAMFSerializer::class) val isActivoPersonal: Boolean,
        @JsonNames("statusjuridico") @Serializable(with = StatusSAMFSerializer::class) val isActivoJuridico: Boolean,
        @JsonNames("statusr") @Serializable(with = StatusSAMFSerializer::class) val isActivoRespuesta: Boolean,
) : Parcelable {

    companion object {

        const val TAG_BANCOS = "bancos"
        const val TAG = "Banco"
        private const val TAG_BANCO = "banco"
        private const val ATTR_CODIGO = "codigo"
        private const val ATTR_STATUS_PERSONAL = "statuscodigo"
        private const val ATTR_STATUS_JURIDICO = "statusjuridico"
        private const val ATTR_STATUS_RESPUESTA = "statusr"

        @JvmField
        val CREATOR: Parcelable.Creator<Banco> = object : Parcelable.Creator<Banco> {
            // Reads two strings and then three ints, in the exact order writeToParcel writes them.
            // Any nonzero int becomes true. If either side is reordered, values land in the wrong
            // fields. The !! throws if a null string was written.
            override fun createFromParcel(parcel: Parcel) = Banco(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )

            // Android uses this to build typed arrays when it unparcels lists or arrays of Banco.
            override fun newArray(size: Int) = arrayOfNulls<Banco>(size)
        }

    }

    // Clase interna de Banco para operaciones inmediatas.
    @Keep
    @Serializable
    data class BancoOperacionInmediata(
            @JsonNames("codBan") val codigo: String,
            @JsonNames("nomBan") val nombre: String,
            @JsonNames("CNTA") val isActivoCuenta: Boolean,
            @JsonNames("CELE") val isActivoTelefono: Boolean,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BancoOperacionInmediata> =
                    object : Parcelable.Creator<BancoOperacionInmediata> {
                        // Reads code, name, account flag and phone flag in the same order as the
                        // nested writeToParcel. If the two sides differ in field order or count,
                        // the data is corrupted.
                        override fun createFromParcel(parcel: Parcel) = BancoOperacionInmediata(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                            parcel.readInt() != 0,
                        )

                        override fun newArray(size: Int) = arrayOfNulls<BancoOperacionInmediata>(size)
                    }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(codigo)
            dest.writeString(nombre)
            dest.writeInt(if (isActivoCuenta) 1 else 0)
            dest.writeInt(if (isActivoTelefono) 1 else 0)
        }

    }

    override fun describeContents() = 0

    /**
     * Booleans are written as ints, 1 for true and 0 for false. CREATOR turns them back with != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codigo)
        dest.writeString(nombre)
        dest.writeInt(if (isActivoPersonal) 1 else 0)
        dest.writeInt(if (isActivoJuridico) 1 else 0)
        dest.writeInt(if (isActivoRespuesta) 1 else 0)
    }

}
