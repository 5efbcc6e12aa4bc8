/*
 * Ignores the view it receives and requests focus on the view given at construction.
 */
package net.gardaro.samfpagomovil.comun.clipboardparser

import android.view.View

class FocusRequestAction(private val aVista: View) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        aVista.requestFocus()
    }
}
