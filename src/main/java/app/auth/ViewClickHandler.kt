/*
 * Handles clicks in the password dialog. Kind 0 hides the keyboard, reports through the password
 * request key that biometrics should be used, and then dismisses; any other kind only dismisses.
 */
package app.auth

import android.view.View
import app.dialog.AppUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

class ViewClickHandler(private val fragment: PagoRapidoPasswordDialog, private val kind: Int) : (View) -> Unit {

    override fun invoke(it: View) {
        when (kind) {
            0 -> {
                AppUtils.hideKeyboard(fragment.requireActivity())

                fragment.setFragmentResult(
                    PagoRapidoAuthorization.PASSWORD_REQUEST_KEY,
                    bundleOf(Pair(PagoRapidoAuthorization.PASSWORD_RESULT_BIO_KEY, true))
                )

                fragment.dismiss()
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
