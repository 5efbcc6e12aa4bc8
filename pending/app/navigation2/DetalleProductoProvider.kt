/*
 * Supplies a value chosen by opcion: options 0 to 2 return results of calls on fragment.V(), and
 * any other option returns the fragment itself.
 */
package app.navigation2

import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment

class DetalleProductoProvider(
    private val fragment: DetalleProductoFragment,
    private val opcion: Int
) : () -> Any {

    override fun invoke(): Any = when (opcion) {
        0 -> fragment.V().i()
        1 -> fragment.V().f()
        2 -> fragment.V().e()
        else -> fragment
    }
}
