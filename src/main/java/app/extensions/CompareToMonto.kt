package app.extensions

import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto

/** [compareTo] of an amount and a balance, under the name TransferenciaOtroCallback calls. */
fun BigDecimal.compareToMonto(otro: Monto): Int = compareTo(otro)
