/*
 * Turns reply JSON into exchange models, resetting the app counters before each parse.
 */
package app.exchange.coroutine

import serialization.dispatcher
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProductoCompanion
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import java.math.BigDecimal

internal suspend fun ordenDeCompraFilter(viewModel: ExchangeViewModel, json: String): List<OrdenDeCompra> {
    viewModel.app.reiniciarContadores()
    // The > uses BigDecimal compareTo, so amounts of 0, 0.00 and -1 are dropped and 5.00 is kept;
    // an empty array gives an empty list.
    return dispatcher.decodeFromString<List<OrdenDeCompra>>(json).filter { it.montoDisponible.valor > BigDecimal.ZERO }
}

internal suspend fun reglaProductoFilter(viewModel: ExchangeViewModel, json: String): ReglaProducto {
    viewModel.app.reiniciarContadores()
    return ReglaProductoCompanion.parse(json)
}
