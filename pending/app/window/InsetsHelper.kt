package app.window

import android.view.View
import S.t_2
import S.x0_2

/**
 * Listener de insets de ventana que los consume sin aplicarlos a la vista.
 */
class InsetsHelper : t_2 {

    /**
     * Returns x0_2.b whatever the view or the incoming insets.
     */
    override fun j(view: View, insets: x0_2): x0_2 {
        return x0_2.b
    }
}
