package app.window

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Listener de insets de ventana que los consume sin aplicarlos a la vista.
 */
class InsetsHelper : OnApplyWindowInsetsListener {

    /**
     * Returns WindowInsetsCompat.CONSUMED whatever the view or the incoming insets.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }
}
