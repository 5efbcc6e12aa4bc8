/*
 * Maps a product-refresh request onto the listing type to load, then suspends while the view
 * model's cargarProductos loads it.
 */
package net.gardaro.samfpagomovil.main

suspend fun actualizarProductosAction(viewModel: BancaMovilActivityViewModel, it: BancaMovilActivityViewModel.ActualizarProductos) =
    viewModel.cargarProductos(
        when (it) {
            // Only these two requests are mapped; any other value throws IllegalStateException
            // before anything is loaded.
            BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA -> BancaMovilActivityViewModel.ListarProductos.NACIONAL
            BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA -> BancaMovilActivityViewModel.ListarProductos.CREDICARD
            else -> throw IllegalStateException("Condici\u00f3n imposible")
        }
    )
