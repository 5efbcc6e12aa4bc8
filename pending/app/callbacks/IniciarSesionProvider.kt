/*
 * A zero-argument function chosen by _id: ids 0, 1 and 2 return i(), f() or e() on the fragment's
 * V(), and any other id returns the fragment itself.
 */
package app.callbacks

import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment

class IniciarSesionProvider(private val _source: IniciarSesionFragment, private val _id: Int) : () -> Any? {
    override fun invoke(): Any? {
        val __this__ = _source

        return when (_id) {
            0 -> {
                __this__.V().i()
            }
            1 -> {
                __this__.V().f()
            }
            2 -> {
                __this__.V().e()
            }
            else -> {
                __this__
            }
        }
    }
}
