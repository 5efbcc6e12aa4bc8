/*
 * Wraps a Banco.BancoOperacionInmediata with a mutable flag recording whether it is currently
 * selected.
 */
package net.gardaro.samfpagomovil.main.bancos

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.comun.model.Banco

class BancosAdapter {
    @Keep
    data class Estado(
        val banco: Banco.BancoOperacionInmediata,
        var isSeleccionado: Boolean = false
    )
}
