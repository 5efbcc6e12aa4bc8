/*
 * Carries the outcome of an operation: the operation itself, its status, reference number,
 * timestamp text and an optional message. It also has a flag for whether the beneficiary must
 * first be affiliated. Parcelize lets it pass between components.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Parcelize
data class ResultadoOperacion(
    val operacion: Operacion,
    val status: Status,
    val numeroReferencia: String,
    val fechaHora: String,
    val mensaje: String = "",
    val requiereAfiliarBeneficiario: Boolean = false,
) : Parcelable {

    @Keep
    @Serializable
    enum class Status {
        /**
         * Serialized as the one-letter codes below, not as the enum names.
         */
        @SerialName(CODIGO_STATUS_EXITOSA)
        EXITOSA,

        @SerialName(CODIGO_STATUS_EN_PROCESO)
        EN_PROCESO,

        @SerialName(CODIGO_STATUS_FALLIDA)
        FALLIDA
    }

    companion object {
        const val CODIGO_STATUS_EXITOSA = "E"
        const val CODIGO_STATUS_EN_PROCESO = "P"
        const val CODIGO_STATUS_FALLIDA = "R"
    }

    override fun describeContents() = 0

}
