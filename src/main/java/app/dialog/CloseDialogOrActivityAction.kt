/*
 * Click action for the exit dialog. Kind 0 only dismisses the dialog; any other kind first ends
 * the host, with logout(false) in MainActivity or finish() elsewhere.
 */
package app.dialog

import android.view.View
import net.gardaro.samfpagomovil.main.MainActivity

class CloseDialogOrActivityAction(
    private val dialog: ExitDialogFragment,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }

            else -> {
                dialog.requireActivity().apply {
                    if (this is MainActivity) logout(false) else finish()
                }
                dialog.dismiss()
            }
        }
    }
}
