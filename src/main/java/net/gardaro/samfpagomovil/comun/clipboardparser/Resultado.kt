package net.gardaro.samfpagomovil.comun.clipboardparser

import androidx.annotation.Keep

/**
 * Representa el resultado del clipboard con todas las coincidencias encontradas en él
 * para la lista de parsers.
 */
@Keep data class Resultado(val elementos: List<Elemento>) {
    /**
     * Representa una lista con las coincidencias segun el [clipboardParser]
     */
    @Keep data class Elemento(val clipboardParser: ClipboardParser, val coincidencias: Set<Coincidencia>)

    /**
     * Representa una coincidencia realizada en el clipboard mediante un [Regex] determinado.
     * @property valorOriginal texto encontrado en el clipboard
     * @property valorLimpio texto encontrado sin los formatos agregados
     */
    @Keep data class Coincidencia(val valorOriginal: String, val valorLimpio: String) {
        /**
         * Equality and hash use only valorLimpio, so matches that differ only in formatting count
         * as one inside the coincidencias set, and Resultado comparisons in AL_CAMBIAR ignore
         * formatting differences.
         */
        override fun equals(other: Any?) = when {
            other == null -> false
            other !is Coincidencia -> false
            other === this -> true
            else -> other.valorLimpio == valorLimpio
        }
        override fun hashCode(): Int = valorLimpio.hashCode()
    }
}
