/*
 * Turns a JSON string into a ReglaProducto whose rules are grouped by product code.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.util.Log
import serialization.dispatcher
import java.io.IOException

object ReglaProductoCompanion {
    @JvmStatic
    fun parse(json: String): ReglaProducto {
        try {
            val objetoParser = dispatcher.decodeFromString(ReglaProducto.ObjetoParser.serializer(), json)
            return ReglaProducto(
                objetoParser.codigoRegla,
                objetoParser.reglas.groupBy { it.codigoProducto }) }
        catch ( ex: Exception ) {
            Log.e(ReglaProducto.TAG,"Error JSON.decodeFromString()")
            throw IOException("Error parseando regla de producto",ex)
        } }
}
