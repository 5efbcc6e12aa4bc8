package net.gardaro.samfpagomovil.comun.model

class IdentificacionCompanion {
    /**
     * Procesa una [Identificacion] desde un String que contiene el literal del tipo y su valor.
     *
     * @throws IllegalArgumentException Si el literal no es válido o si el valor numérico está vacío.
     * @param identificacion El String a ser parseado.
     * @return La identificacion parseada.
     */
    fun parse(identificacion: String): Identificacion {
        // The type is matched case-insensitively against the literal taken from the input. No
        // match throws.
        val tipo = Identificacion.Tipo.entries.firstOrNull { it.literal.equals(identificacion.first(), ignoreCase = true) }
            ?: throw IllegalArgumentException("El literal ${identificacion.first()} no es válido.")
        // A blank value is rejected before any Identificacion is built.
        val valor = identificacion.drop(1).takeUnless { it.isBlank() }
            ?: throw IllegalArgumentException("El valor numérico no puede estar vacío.")
        if (valor.trimStart('0').length == 0) {
            return Identificacion.NULL
        }

        return Identificacion(tipo, valor)
    }
}
