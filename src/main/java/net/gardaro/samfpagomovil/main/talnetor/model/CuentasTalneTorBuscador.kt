/*
 * Picks the accounts used for TalneTor out of a customer's consolidated product lists. It also
 * exposes the ParametrosTalneTor serializer under a wildcard type.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.KSerializer
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto

object CuentasTalneTorBuscador {
    /**
     * Returns the ParametrosTalneTor serializer, typed only as KSerializer<*>.
     */
    fun serializer(): KSerializer<*> {
        return ParametrosTalneTor.serializer()
    }

    /**
     * Exactly one consolidado must have isMonedaExtranjera false, or single throws. It throws
     * NoSuchElementException when there is none and IllegalArgumentException when there are
     * several.
     */
    fun findCuentasTalneTor(
        numeroCuentaTalneTor: String,
        listaConsolidados: List<ConsolidadoMoneda>
    ): ArrayList<CuentaBancaria> {
        // From that one consolidado, keeps the CuentaBancaria products whose numero or
        // numeroCompleto equals numeroCuentaTalneTor. From every foreign-currency consolidado, it
        // keeps all CuentaBancaria products with no number check.
        return listaConsolidados
            .single { !it.isMonedaExtranjera }
            .detallesProductos
            .map(DetallesProducto::producto)
            .filterIsInstance<CuentaBancaria>()
            .filter { cuentaBancaria ->
                cuentaBancaria.numero == numeroCuentaTalneTor ||
                    cuentaBancaria.numeroCompleto == numeroCuentaTalneTor
            }
            .let { cuentasTalneTorDetallesProductos ->
                listaConsolidados
                    .filter(ConsolidadoMoneda::isMonedaExtranjera)
                    .flatMap(ConsolidadoMoneda::detallesProductos)
                    .map(DetallesProducto::producto)
                    .filterIsInstance<CuentaBancaria>()
                    .let { cuentasTalneTorConsolidadoMoneda ->
                        arrayListOf<CuentaBancaria>()
                            .apply {
                                // Result order: the matching accounts from the non-foreign
                                // consolidado come first, then the foreign-currency accounts in
                                // list order.
                                addAll(cuentasTalneTorDetallesProductos)
                                addAll(cuentasTalneTorConsolidadoMoneda)
                            }
                    }
            }
    }
}
