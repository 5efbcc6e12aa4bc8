/*
 * Waits two seconds, then loads the foreign product listing through cargarProductos.
 */
package net.gardaro.samfpagomovil.main

import kotlinx.coroutines.delay

suspend fun BancaMovilActivityViewModel.esperarProductosExtranjeros() = delay(2000L).run {
    cargarProductos(BancaMovilActivityViewModel.ListarProductos.EXTRANJERO)
}
