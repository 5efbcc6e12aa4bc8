/*
 * Returns a value obtained from the CompartirCuentaDialog's host activity. caseIndex 0 and 1 each
 * choose their own call, and any other index falls to a third.
 */
package app.navigation2

import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment.CompartirCuentaDialog

class ViewModelGetter(
    private val caller: CompartirCuentaDialog,
    private val caseIndex: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                caller.requireActivity().i()
            }
            1 -> {
                caller.requireActivity().f()
            }
            else -> {
                caller.requireActivity().e()
            }
        }
    }

}
