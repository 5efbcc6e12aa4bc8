/*
 * Resets the app counters, then renames the product with the same numero inside the cached
 * consolidated currency list, and returns that cached product with the details screen to open.
 */
package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.ConsultaDetalles
import net.gardaro.samfpagomovil.main.productos.model.Producto

internal suspend fun BancaMovilActivityViewModel.detalleProductoSuspendLambda(producto: Producto, tdc: Boolean, aliasNuevo: String): Pair<ConsultaDetalles, Producto> {
    app.reiniciarContadores()

    // A null consolidadosMoneda throws on !!. If no numero matches, the rename is skipped quietly,
    // but first then throws NoSuchElementException.
    return consolidadosMoneda.value!!.also { consolidados ->
        consolidados.flatMap { it.detallesProductos }
            .find { it.producto.numero == producto.numero }
            ?.actualizar(aliasNuevo)
    }
        .let { consolidados ->
            val detalle = consolidados.flatMap { it.detallesProductos }
                .first { it.producto.numero == producto.numero }
            // tdc true selects PAGAR_TDC and false selects DETALLES_PRODUCTO.
            Pair(if (tdc) ConsultaDetalles.PAGAR_TDC else ConsultaDetalles.DETALLES_PRODUCTO, detalle.producto)
        }
}
