/*
 * Joins three strings into one key of the form identificacion-codigoProducto*codigoMoneda, so 12,
 * AH and USD give 12-AH*USD.
 */
package app.productos.parsing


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
}
