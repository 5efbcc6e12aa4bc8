package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep

/**
 * What a countdown reports: a Tick with the time left, then Finish.
 */
class Contador {
    sealed class Accion : ModelBase() {
        @Keep
        data class Tick constructor(
            val msRestantes: Long
        ) : Accion() {
            /**
             * Matches data class formatting.
             */
            override fun toString(): String = "Tick(msRestantes=$msRestantes)"
        }

        @Keep
        data object Finish : Accion() {
            /**
             * Gives a short fixed label.
             */
            override fun toString(): String = "Finish"
        }
    }
}
