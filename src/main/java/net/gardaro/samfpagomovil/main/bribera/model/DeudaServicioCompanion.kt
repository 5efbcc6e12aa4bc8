package net.gardaro.samfpagomovil.main.bribera.model

import androidx.core.os.bundleOf
import app.extensions.parseAmount
import net.gardaro.samfpagomovil.comun.model.Monto
import serialization.dispatcher

/** Metodos `companion` de [DeudaServicio]. */
object DeudaServicioCompanion {
    /**
     * Convierte la `string` a instancia de [DeudaServicio] o `null` si algo falla.
     * Para [DeudaServicio]s de Digitel.
     */
    fun parseDeudaServicio(json: String): DeudaServicio? {
        // Any decoding or amount parsing failure returns null instead of throwing.
        try {
            val digitelDeuda = dispatcher.decodeFromString(DeudaServicio.DeudaDigitelJson.serializer(), json)
            // The codes V, A and T mark overdue, current and total debt. All three use the fixed
            // date, which is not read from the json.
            return DeudaServicio(
                deudaVencida = digitelDeuda.montoVencido.toMontoDeuda(
                    codigo = "V", fecha = "01/01/1970"
                ),
                deudaVigente = digitelDeuda.montoVigente.toMontoDeuda(
                    codigo = "A", fecha = "01/01/1970"
                ),
                deudaTotal = digitelDeuda.montoTotal.toMontoDeuda(
                    codigo = "T", fecha = "01/01/1970"
                ),
                dataAdicional = bundleOf(
                    DeudaServicio.DATA_ADICIONAL_MENSAJE_SALDO_CERO to digitelDeuda.mensajeSaldoCero,
                    DeudaServicio.DATA_ADICIONAL_JSON_DIGITEL to json
                )
            )
        } catch (exception: Exception) {
            return null
        }

    }

    /** Convierte instancia de `string amount` a [Monto]. */
    private fun String.toMonto(): Monto = Monto.ofBolivares(this.parseAmount())

    /** Convierte instancia de `string amount` a [DeudaServicio.MontoDeuda]. */
    private fun String.toMontoDeuda(codigo: String, fecha: String) = DeudaServicio.MontoDeuda(
        monto = toMonto(), codigo = codigo, fecha = fecha
    )
}
