package app.auth

import android.view.View
import app.dialog.AppUtils
import bundle.BundleBuilder
import com.bumptech.glide.FragmentResults

/**
 * Click listener for the password dialog's buttons; kind picks the button.
 */
class ViewClickHandler(private val fragment: PagoRapidoPasswordDialog, private val kind: Int) : (View) -> Unit {

    override fun invoke(it: View) {
        when (kind) {
            // Hides the keyboard first, then posts the request to switch to biometrics before
            // closing the dialog.
            0 -> {
                AppUtils.hideKeyboard(fragment.requireActivity())

                FragmentResults.setFragmentResult(
                    fragment,
                    PagoRapidoAuthorization.PASSWORD_REQUEST_KEY,
                    BundleBuilder.bundleOf(Pair(PagoRapidoAuthorization.PASSWORD_RESULT_BIO_KEY, true))
                )

                fragment.dismissInternal(false, false)
            }
            else -> {
                // Every other kind only closes the dialog, posting no result.
                fragment.dismissInternal(false, false)
            }
        }
    }
}
