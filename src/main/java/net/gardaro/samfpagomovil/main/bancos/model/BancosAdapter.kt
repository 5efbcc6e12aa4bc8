/*
 * Pairs a Banco.BancoOperacionInmediata with a mutable selection flag that starts false.
 */
package net.gardaro.samfpagomovil.main.bancos.model

import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.model.Banco

class BancosAdapter {

    @Keep
    data class Estado(
        val banco: Banco.BancoOperacionInmediata,
        var isSeleccionado: Boolean = false,
    )

}
