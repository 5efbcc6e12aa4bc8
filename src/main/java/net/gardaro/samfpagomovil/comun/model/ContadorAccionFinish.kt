package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep

@Keep
data object `Contador$Accion$Finish`: ModelBase() {
    /**
     * Gives a short fixed label instead of the backquoted object name.
     */
    override fun toString(): String = "Finish"
}
