/*
 * Hides the soft keyboard for the inactivity-warning layout's root view as soon as the dialog
 * appears.
 */
package timeout

import android.content.DialogInterface
import app.dialog.AppUtils
import app.ui.binding.DialogAdvertenciaInactividadBinding

class DialogShowListener(
  private val binding: DialogAdvertenciaInactividadBinding
) : DialogInterface.OnShowListener {

  override fun onShow(di: DialogInterface?) {
    AppUtils.hideKeyboardFor(binding.root)
  }

}
