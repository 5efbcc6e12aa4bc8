/*
 * Switches the detail screen's two lists as tabs change. c shows the content for the tab's
 * position, b hides it, and a simply reruns c. For tab 0, the empty-state text replaces the
 * movements list whenever the movimientos list given at construction is empty. Positions other
 * than 0 and 1 change nothing in either method.
 */
package app.navigation2

import androidx.core.view.isGone
import androidx.core.view.isVisible
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment

// Tab 0 shows the latest movements, tab 1 the list of months
internal class DetalleProductoTabListener(
    private val fragment: DetalleProductoFragment,
    private val movimientos: List<*>
) : z3.c_2 {

    override fun a(tab: z3.f) {
        c(tab)
    }

    override fun b(tab: z3.f) {
        tab.d.let { position ->
            if (position != 0) {
                if (position != 1) return
                // For tab 1 only the months list is hidden; the tab 0 views keep whatever state
                // they had.
                fragment.binding.contenido.recyclerViewMesesDetalleCuenta.isGone = true
                return
            }
            fragment.binding.contenido.apply {
                recyclerViewMovimientosDetalleCuenta.isGone = true
                ultimosMovimientosTextoVacio.isGone = true
            }
        }
    }

    override fun c(tab: z3.f) {
        tab.d.let { position ->
            if (position != 0) {
                if (position != 1) return
                fragment.binding.contenido.recyclerViewMesesDetalleCuenta.isVisible = true
            } else {
                when {
                    movimientos.isNotEmpty() -> fragment.binding.contenido.apply {
                        recyclerViewMovimientosDetalleCuenta.isVisible = true
                        ultimosMovimientosTextoVacio.isGone = true
                    }

                    else -> fragment.binding.contenido.apply {
                        recyclerViewMovimientosDetalleCuenta.isGone = true
                        ultimosMovimientosTextoVacio.isVisible = true
                    }
                }
            }
        }
    }
}
