package app.productos.parsing

import kotlinx.serialization.KSerializer
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

object ProductoKeyFormatter {
    @JvmStatic
    fun buildKey(identificacion: String, codigoProducto: String, codigoMoneda: String): String {
        return buildString {
            append(identificacion)
            append('-')
            append(codigoProducto)
            append('*')
            append(codigoMoneda)
        }
    }

    fun serializer(): KSerializer<CuentaBancaria> = CuentaBancariaSerializer
}
