/*
 * Holds per-version request data as data classes nested in sealed classes; both versions carry a
 * one-time code, a request tag and an allowed retry count.
 */
package net.gardaro.samfpagomovil.comun.samfconexion

import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.samfconexion.model.SolicitudSAMF

sealed class Gateway {

    sealed class GatewayV1 {

        @Keep
        data class DatosPeticion(
            val url: String, val payloadUrl: String,
            val otp: String, val firmaUsuario: String,
            val requestTag: String, val reintentosPermitidos: Int
        )

    }


    sealed class GatewayV2 {

        /**
         * Takes an endpoint and a SolicitudSAMF object where version one takes a payload URL and a
         * user signature.
         */
        @Keep
        data class DatosPeticion(
            val endpoint: String, val solicitudSAMF: SolicitudSAMF,
            val otp: String, val requestTag: String, val reintentosPermitidos: Int
        )

    }
}
