package net.gardaro.samfpagomovil.main.operaciones.model

/**
 * An item of a movements list (a movement or a month header), with a long id. Uniqueness is not
 * enforced here.
 */
sealed interface Identificable {
    val id: Long
}
