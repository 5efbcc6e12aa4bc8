/*
 * Builds a zero-argument function whose fixed id selects the value it returns. Ids 0 to 5 call a
 * member on the fragment's activity, with 3 to 5 repeating the calls of 0 to 2; id 6 and any other
 * id return the fragment.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment

/**
 * Proveedores de CrearTortaLixFragment; [id] elige el valor que se devuelve.
 */
class CrearTortaLixProvider(
    val fragment: CrearTortaLixFragment,
    val id: Int,
) : () -> Any {
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so ids 0 to
     * 5 may only be invoked while it is.
     */
    override fun invoke(): Any =
        when (id) {
            0 -> fragment.requireActivity().i()
            1 -> fragment.requireActivity().f()
            2 -> fragment.requireActivity().e()
            3 -> fragment.requireActivity().i()
            4 -> fragment.requireActivity().f()
            5 -> fragment.requireActivity().e()
            6 -> fragment
            else -> fragment
        }
}
