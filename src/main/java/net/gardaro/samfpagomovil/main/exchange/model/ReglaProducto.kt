package net.gardaro.samfpagomovil.main.exchange.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.FiltroPersona

/**
 * Regla identificada por un [codigo].
 *
 * @property filtrosPorCodigoProducto Filtros de persona agrupados por código de producto.
 */
@Keep
data class ReglaProducto(
    val codigo: String,
    val filtrosPorCodigoProducto: Map<String, List<FiltroPersona>>
) {

    companion object {
        internal const val TAG = "ReglaProducto"
    }

    @Keep
    @Serializable
    internal data class ObjetoParser(
        val codigoRegla: String,
        val reglas: List<FiltroPersona>
    )

}
