package app.navigation.fragment

import net.gardaro.samfpagomovil.comun.model.MenuNavegacion

// Compara el valor con el primer elemento de un par o con un ítem de menú, según kind.
class MenuItemMatcher(
    private val value: String,
    private val kind: Int
) : Function1<Any?, Boolean> {
    override fun invoke(v: Any?): Boolean = when (kind) {
        // Kind 0 expects a Pair and any other kind expects a MenuNavegacion.Item. Any other
        // argument type throws ClassCastException.
        0 -> ((v as Pair<*, *>).first == value)
        else -> MenuNavegacion.matches(value, v as MenuNavegacion.Item)
    }
}
