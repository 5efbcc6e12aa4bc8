package net.gardaro.samfpagomovil.comun.model

import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * An immediate-payment instrument: an account or a phone number (InstrumentoInmediato).
 */
@Serializable
sealed class InstrumentoPago : Parcelable {

    /** The account or the phone number. */
    abstract val valor: Any

    abstract val metodo: InstrumentoInmediato.Metodo?

    /**
     * Indica si este instrumento es igual a otro.
     */
    abstract fun esIgualA(otro: InstrumentoPago): Boolean

    companion object {
        /**
         * Method codes are CNTA for account and CELE for phone, as the constant names say.
         */
        const val CODIGO_METODO_CUENTA = "CNTA"
        const val CODIGO_METODO_TELEFONO = "CELE"
        const val TAG = "g0"
    }
}
