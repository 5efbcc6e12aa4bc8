/*
 * Declares ConsultaParametrosP2P, a sealed type with two cases: Interno, which carries a list of
 * ConsolidadoMoneda, and the single object Externo.
 */
package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import androidx.annotation.Keep
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda

class TalneTorActivityViewModel {
    sealed class ConsultaParametrosP2P {
        @Keep
        data class Interno(val listaConsolidados: List<ConsolidadoMoneda>) : ConsultaParametrosP2P()

        @Keep
        data object Externo : ConsultaParametrosP2P()
    }
}
