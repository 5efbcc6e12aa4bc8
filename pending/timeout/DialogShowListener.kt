package timeout

import android.content.DialogInterface
import app.dialog.AppUtils
import app.ui.binding.MultiLayoutBinding

class DialogShowListener(
  private val binding: MultiLayoutBinding
) : DialogInterface.OnShowListener {

  /**
   * Hides the soft keyboard each time the dialog is shown.
   */
  override fun onShow(di: DialogInterface?) {
    AppUtils.hideKeyboardFor(binding.root)
  }

}
