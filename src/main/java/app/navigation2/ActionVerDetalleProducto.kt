/*
 * Navigation directions for the product detail action, carrying the product under the key producto
 * and an optional title under titulo.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.productos.model.Producto

data class ActionVerDetalleProducto(val producto: Producto, val titulo: String?) : NavDirections {
  override val actionId: Int = R.id.action_verDetalleProducto

  override val arguments: Bundle
    @Suppress("CAST_NEVER_SUCCEEDS")
    get() = Bundle().apply {
      // The declared class decides the branch: Parcelable first, then Serializable. Anything else
      // makes each read of arguments throw UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(Producto::class.java)) {
        putParcelable("producto", producto as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Producto::class.java)) {
        putSerializable("producto", producto as Serializable)
      } else {
        throw UnsupportedOperationException(Producto::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // titulo may be null; putString stores the null, so the key is present either way.
      putString("titulo", titulo)
    }
}
