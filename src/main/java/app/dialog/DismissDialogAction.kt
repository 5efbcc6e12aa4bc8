/*
 * Click action that dismisses the given dialog; every kind value does the same.
 */
package app.dialog

import android.view.View

class DismissDialogAction(
    private val dialog: BanescoDialogFragment,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) = when (kind) {
        0 -> {
            dialog.dismiss()
        }

        else -> {
            dialog.dismiss()
        }
    }
}
