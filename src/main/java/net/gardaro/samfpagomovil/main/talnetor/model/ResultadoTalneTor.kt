/*
 * Carries the outcome of a transfer: the transfer itself, its status, the reference, the time, a
 * message and two flags. It can be parceled for passing between screens. ObjetoJson holds the
 * fields decoded from JSON.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

@Keep
data class ResultadoTalneTor(
    val talneTor: TalneTor,
    val status: ResultadoOperacion.Status,
    val numeroReferencia: String,
    val fechaHora: String,
    val mensaje: String = "",
    val isTalneTorCCE: Boolean = false,
    val requiereAfiliarTortaLix: Boolean = false,
) : Parcelable {

    companion object {

        internal const val TAG = "ResultadoTalneTor"

        /**
         * ResultadoTalneTorCreator has to read the fields in the order writeToParcel writes them.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ResultadoTalneTor> = ResultadoTalneTorCreator

    }

    /**
     * Every status except FALLIDA counts as success.
     */
    val exitoso: Boolean
        get() = status != ResultadoOperacion.Status.FALLIDA

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(talneTor, flags)
            // The enum is written by name, so renaming a Status constant breaks reading it back.
            writeString(status.name)
            writeString(numeroReferencia)
            writeString(fechaHora)
            writeString(mensaje)
            // Booleans go into the parcel as 1 or 0 ints.
            writeInt(if (isTalneTorCCE) 1 else 0)
            writeInt(if (requiereAfiliarTortaLix) 1 else 0)
        }
    }

    @Keep
    @Serializable
    internal data class ObjetoJson(
        @JsonNames("TrnId")
        val referencia: String,
        val fechaHora: String,
        val isPagoCCE: Boolean
    )

}
