/*
 * Holds one purchase-order row's views as given, with no lookup of its own. The root stays private
 * behind getRoot, while the two buttons, the amount, the text and the separator are public.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** Views of viewholder_orden_de_compra, looked up by OrdenesDeCompraAdapter. */
class ViewholderOrdenDeCompraBinding(
    private val root: ConstraintLayout,
    val botonAceptarOrdenDeCompra: MaterialButton,
    val botonDesistirOrdenDeCompra: MaterialButton,
    val ordenDeCompraMonto: TextView,
    val ordenDeCompraTexto: TextView,
    val separadorOrdenDeCompra: View,
) : ViewBinding {
    override fun getRoot() = root
}
