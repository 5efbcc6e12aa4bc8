package net.gardaro.samfpagomovil.main.exchange.model

import app.extensions.formatAmount
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda

internal class ExchangeRateFormatter {

    /**
     * Calcula una conversión entre 2 monedas mediante una [tasaCambio].
     *
     * @param desde Moneda base.
     * @param hacia Moneda destino.
     * @param tasaCambio Tasa de cambio entre ambas.
     * @return Texto con el formato "<desde> 1 = <hacia> <tasa>".
     */
    fun formatConversion(desde: Moneda, hacia: Moneda, tasaCambio: BigDecimal): String {
        // The base side is always one unit, so the target amount shown is tasaCambio itself. For
        // example, a rate of 36.5 reads as "<desde> 1 = <hacia>" followed by 36.5 formatted.
        val tasaDesde = BigDecimal.ONE
        val tasaHacia = tasaCambio.multiply(tasaDesde)

        return "${desde.formateada} ${tasaDesde.formatAmount(false)} = ${hacia.formateada} ${tasaHacia.formatAmount(true)}"
    }

}
