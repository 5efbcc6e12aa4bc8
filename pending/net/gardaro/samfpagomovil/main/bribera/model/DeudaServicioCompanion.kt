package net.gardaro.samfpagomovil.main.bribera.model

import androidx.core.os.bundleOf
import extensions.parseAmount
import net.gardaro.samfpagomovil.comun.model.Monto
import serialization.jsonFormat

/** Metodos `companion` de [DeudaServicio]. */
object DeudaServicioCompanion {
    /**
     * Convierte la `string` a instancia de [DeudaServicio] o `null` si algo falla.
     * Para [DeudaServicio]s de Digitel.
     */
    fun parseDeudaServicio(json: String): DeudaServicio? {
        // Any decoding or amount parsing failure returns null instead of throwing.
        try {
            val digitelDeuda = jsonFormat.decodeFromString(DeudaServicio.DeudaDigitelJson.serializer(), json)
            // The codes V, A and T mark overdue, current and total debt. All three use the fixed
            // fechaLimiteInter, which is not read from the json.
            return DeudaServicio(
                montoDeudaVencida = digitelDeuda.montoVencido.toMontoDeuda(
                    codigoMoneda = "V", fechaLimiteInter = "01/01/1970"
                ),
                montoDeudaVigente = digitelDeuda.montoVigente.toMontoDeuda(
                    codigoMoneda = "A", fechaLimiteInter = "01/01/1970"
                ),
                montoDeudaCubierta = digitelDeuda.montoTotal.toMontoDeuda(
                    codigoMoneda = "T", fechaLimiteInter = "01/01/1970"
                ),
                data = bundleOf(
                    DeudaServicio.DATA_ADICIONAL_MENSAJE_SALDO_CERO to digitelDeuda.mensajeSaldoCero,
                    DeudaServicio.DATA_ADICIONAL_JSON_DIGITEL to json
                )
            )
        } catch (exception: Exception) {
            return null
        }

    }

    /** Convierte instancia de `string amount` a [Monto]. */
    private fun String.toMonto(): Monto = Monto.ofBolivares(parseAmount(this))

    /** Convierte instancia de `string amount` a [DeudaServicio.MontoDeuda]. */
    private fun String.toMontoDeuda(codigoMoneda: String, fechaLimiteInter: String) = DeudaServicio.MontoDeuda(
        montoDeuda = toMonto(), codigoMoneda = codigoMoneda, fechaLimiteInter = fechaLimiteInter
    )
}
