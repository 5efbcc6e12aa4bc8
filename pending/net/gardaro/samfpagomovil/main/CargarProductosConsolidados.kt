/*
 * Refreshes the consolidated product list held in consolidatedProducts for one category of
 * products. CREDICARD, NACIONAL and EXTRANJERO each map to one ListarProductos value. That value
 * is first passed to listarProductosCoroutine on the main dispatcher, then to cargarProductos.
 * MULTI_MONEDA and TARJETA_PREPAGADA instead run esperarProductosExtranjeros and
 * actualizarProductosAction at the same time and combine their Results. The new groups are merged
 * into the current list, and the group that is not in a foreign currency is moved to the front.
 * The list is published before any saved partial-failure error is rethrown.
 */
package net.gardaro.samfpagomovil.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.ProductoVacio
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

suspend fun BancaMovilActivityViewModel.cargarProductosConsolidados(productosActualizar: BancaMovilActivityViewModel.ActualizarProductos)
{
	// Keeps the error of a query that failed alone, so the other query's products are still
	// published before it is thrown.
	var error: SAMFException? = null
	// Precondition: consolidatedProducts must already hold a list, or the non-null assertion
	// throws.
	val productosActuales = consolidatedProducts.value!!
	val p: List<ConsolidadoMoneda> =
		when (productosActualizar)
		{
			BancaMovilActivityViewModel.ActualizarProductos.CREDICARD,
			BancaMovilActivityViewModel.ActualizarProductos.NACIONAL,
			BancaMovilActivityViewModel.ActualizarProductos.EXTRANJERO ->
			{
				// Dispatchers.Main.immediate runs the block at once if the caller is already on
				// the main thread, and otherwise posts it there; cargarProductos runs only after
				// this block returns.
				withContext(Dispatchers.Main.immediate) {
					listarProductosCoroutine(
						productos = when (productosActualizar)
						{
							BancaMovilActivityViewModel.ActualizarProductos.NACIONAL -> BancaMovilActivityViewModel.ListarProductos.NACIONAL
							BancaMovilActivityViewModel.ActualizarProductos.EXTRANJERO -> BancaMovilActivityViewModel.ListarProductos.EXTRANJERO
							BancaMovilActivityViewModel.ActualizarProductos.CREDICARD -> BancaMovilActivityViewModel.ListarProductos.CREDICARD
							else -> throw IllegalStateException("Condici\u00f3n imposible")
						}
					)
				}
				// getOrThrow makes a failed load leave the function before consolidatedProducts is
				// changed.
				cargarProductos(
					productos = when (productosActualizar)
					{
						BancaMovilActivityViewModel.ActualizarProductos.NACIONAL -> BancaMovilActivityViewModel.ListarProductos.NACIONAL
						BancaMovilActivityViewModel.ActualizarProductos.EXTRANJERO -> BancaMovilActivityViewModel.ListarProductos.EXTRANJERO
						BancaMovilActivityViewModel.ActualizarProductos.CREDICARD -> BancaMovilActivityViewModel.ListarProductos.CREDICARD
						else -> throw IllegalStateException("Condici\u00f3n imposible")
					}
				).getOrThrow()
			}
			BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA,
			BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA ->
			{
				coroutineScope {
					// Both queries start together, and the scope returns only after both have
					// finished.
					val productosExtranjeros = async { esperarProductosExtranjeros() }
					val productosUSD = async { actualizarProductosAction(productosActualizar) }
					productosExtranjeros.await() to productosUSD.await()
				}.let { (productosExtranjeros, productosUSD) ->
					val fallaExtranjeros = productosExtranjeros.isFailure
					val fallaUSD = productosUSD.isFailure
					// xor is true when exactly one Result failed; for example, foreign products
					// succeed and the USD query fails, so the USD error is saved and the foreign
					// list is used.
					if (fallaExtranjeros xor fallaUSD)
					{
						// Si solo falla una consulta se usan los productos de la otra y el error se lanza al final
						if (!fallaExtranjeros)
						{
							// The cast requires the failure to be a SAMFException; any other
							// exception type makes the cast throw ClassCastException.
							error = productosUSD.exceptionOrNull() as SAMFException
							productosExtranjeros
						}
						else if (fallaUSD) throw IllegalStateException("Condici\u00f3n imposible")
						else
						{
							error = productosExtranjeros.exceptionOrNull() as SAMFException
							productosUSD
						}
					}
					else if (fallaExtranjeros || fallaUSD)
					{
						// When both queries fail, their messages are joined by a blank line and
						// their details are bracketed into one irrecoverable exception, which
						// getOrThrow then throws.
						val errorExtranjeros = productosExtranjeros.exceptionOrNull() as SAMFException
						val errorConsulta = productosUSD.exceptionOrNull() as SAMFException
						Result.failure(
							SAMFException.createIrrecuperable(
								mensaje = "${errorExtranjeros.mensaje}\n\n${errorConsulta.mensaje}".trim(),
								detalle = "Error en consulta simultanea: [${errorExtranjeros.detalle}] y [${errorConsulta.detalle}]"
							)
						)
					}
					else
					{
						val listaExtranjeros = productosExtranjeros.getOrThrow()
						val listaConsultada = productosUSD.getOrThrow()
						when (productosActualizar)
						{
							BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA ->
							{
								// Appends to the foreign list in place instead of merging, so
								// duplicate currency groups are kept as separate entries.
								listaExtranjeros.addAll(listaConsultada)
								Result.success(listaExtranjeros)
							}
							
							
							BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA ->
							{
								Result.success(
									mergeConsolidados(
										listaExtranjeros,
										listaConsultada
									)
								)
							}
							
							else -> throw IllegalStateException("Condici\u00f3n imposible")
						}
					}
				}.getOrThrow()
			}
		}
	// The copy is mutable so that one group can be replaced and groups can be reordered below.
	val total = mergeConsolidados(productosActuales, p).toMutableList()
	if (productosActualizar == BancaMovilActivityViewModel.ActualizarProductos.CREDICARD || productosActualizar == BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA)
	{
		// Collects the products from every currency group into one flat list.
		val productosNoEliminados = total.flatMap { it.detallesProductos }.map { it.producto }
		if (ProductoVacio in productosNoEliminados && productosNoEliminados.isNotEmpty())
		{
			when
			{
				productosNoEliminados.any { it is TarjetaPrepagada } ->
				{
					// Placeholders are removed only from the group at consolidatedCurrencyIndex,
					// which must be non-null and a valid index into total.
					val i = consolidatedCurrencyIndex.value!!
					total[i] =
						total[i].copy(detallesProductos = total[i].detallesProductos.toMutableList()
						                                           .also {
							                                           it.removeAll { detalle -> detalle.producto == ProductoVacio }
						                                           })
				}
			}
		}
	}
	// Moves the first local-currency group to the front; for example, a group found at index 2 is
	// removed and reinserted at 0, and the groups at 0 and 1 shift to 1 and 2.
	total.firstOrNull { m -> !m.isMonedaExtranjera() }?.also { m ->
		val i = total.indexOf(m)
		if (i != 0)
		{
			total.remove(m)
			total.add(0, m)
		}
	}
	// Publishing before the rethrow lets observers see the partial result even when this function
	// ends with an exception.
	consolidatedProducts.value = total
	error?.also { throw it }
}
