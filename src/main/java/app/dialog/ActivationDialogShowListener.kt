package app.dialog

import android.content.DialogInterface
import android.view.View
import app.ui.binding.ProgressTextBinding

/** Once the biometrics dialog shows, its accept button ([ProgressTextBinding.rootView]) closes it. */
class ActivationDialogShowListener(
    private val binding: ProgressTextBinding,
    private val dialog: DialogInterface,
) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        binding.rootView.setOnClickListener { _: View -> dialog.dismiss() }
    }
}
