/*
 * Navigation action for R.id.action_segundoPasoExchangeCompraVentaAuto that carries one Exchange
 * under the bundle key "exchange".
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

data class ActionSegundoPasoArgs(

            @JvmField
            val exchange: Exchange

) : NavDirections {
    override val actionId = R.id.action_segundoPasoExchangeCompraVentaAuto

    override val arguments: Bundle
        get() {
        val bundle = Bundle()
            // The test checks the declared class Exchange rather than the value, so every call
            // takes the same branch; Parcelable wins when both interfaces apply.
            if (Parcelable::class.java.isAssignableFrom(Exchange::class.java)) bundle.putParcelable("exchange", this.exchange as Parcelable)
            else if (Serializable::class.java.isAssignableFrom(Exchange::class.java)) bundle.putSerializable("exchange", this.exchange as Serializable)
            else throw UnsupportedOperationException(Exchange::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        return bundle
    }

    /**
     * The text names ActionSegundoPasoExchangeCompraVentaAuto rather than this class.
     */
    override fun toString(): String = "ActionSegundoPasoExchangeCompraVentaAuto(exchange=$exchange)"
}
