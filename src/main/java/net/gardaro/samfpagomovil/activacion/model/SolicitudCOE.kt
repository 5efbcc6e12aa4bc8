/*
 * Serializable model carrying a single timestamp string, timestampCoe.
 */
package net.gardaro.samfpagomovil.activacion.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SolicitudCOE(val timestampCoe: String) {

    companion object {
        private const val TAG = "SolicitudCOE"
    }
}
