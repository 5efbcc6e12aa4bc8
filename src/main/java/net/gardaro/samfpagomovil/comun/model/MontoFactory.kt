package net.gardaro.samfpagomovil.comun.model

import java.math.BigDecimal

/**
 * Factoría de instancias de [Monto] en bolívares con el valor que se reciba como parámetro
 */
object MontoFactory {
    /**
     * ofBolivares(BigDecimal("10.50")) gives 10.50 in Moneda.BOLIVARES.
     */
    @JvmStatic
    fun ofBolivares(valor: BigDecimal) = Monto(valor, Moneda.BOLIVARES)
}
