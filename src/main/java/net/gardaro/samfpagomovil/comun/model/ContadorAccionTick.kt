package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep

@Keep
data class `Contador$Accion$Tick` constructor(
    val msRestantes: Long
) : ModelBase() {
    /**
     * Matches data class formatting but without the backquoted class name.
     */
    override fun toString(): String = "Tick(msRestantes=$msRestantes)"
}
