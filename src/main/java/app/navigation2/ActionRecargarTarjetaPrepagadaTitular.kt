/*
 * Navigation directions for the prepaid-card top-up action, carrying the card to top up under the
 * key tarjetaPagar.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

data class ActionRecargarTarjetaPrepagadaTitular(val tarjetaPagar: TarjetaPrepagada) : NavDirections {
  override val actionId: Int = R.id.action_recargarTarjetaPrepagadaTitular

  /**
   * Each read builds a new Bundle from the current property.
   */
  override val arguments: Bundle
    @Suppress("CAST_NEVER_SUCCEEDS")
    get() = Bundle().apply {
      // The check runs on the declared class, not the instance, so every call takes the same
      // branch. If TarjetaPrepagada is neither Parcelable nor Serializable, reading arguments
      // throws UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(TarjetaPrepagada::class.java)) {
        putParcelable("tarjetaPagar", tarjetaPagar as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(TarjetaPrepagada::class.java)) {
        putSerializable("tarjetaPagar", tarjetaPagar as Serializable)
      } else {
        throw UnsupportedOperationException(TarjetaPrepagada::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
    }
}
