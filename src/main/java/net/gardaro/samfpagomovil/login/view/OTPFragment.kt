/*
 * Shows a rotating one-time code and the device licence, split into groups. The view model owns
 * the code and its timer: this fragment observes the code and the time left, then calls startOtp.
 * It cancels the timer when the view is destroyed. Copying and each new value go to
 * OTPFragmentHandler kinds 0, 1 and 2.
 */
package net.gardaro.samfpagomovil.login.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.callbacks.OTPFragmentHandler
import app.callbacks.OtpTextViewFactory
import app.ui.binding.OtpLicenseBinding
import delegate.ActivityResultOutcome
import app.extensions.setOnClick
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.LoginNavArgs
import app.dialog.AppUtils
import app.login.support.OtpViewModel
import viewbinding.viewBinding

class OTPFragment : Fragment() {
    /**
     * Scoped to this fragment, so the view model survives a rebuild of the view but is not shared
     * with other screens.
     */
    private val viewModel: OtpViewModel by viewModels()

    // The binding's bind(View) method is looked up by reflection
    val binding: OtpLicenseBinding by viewBinding()
    val loginActivity: LoginNavArgs by ActivityResultOutcome(
        LoginNavArgs::class.java,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_otp, container, false)

    override fun onDestroyView() {
        // Stops the timer along with the view; a rebuilt view calls startOtp again.
        viewModel.otpTimer.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        AppUtils.hideKeyboard(loginActivity as FragmentActivity)

        with(binding) {
            with(textSwitcher) {
                // The factory has to be set first, because the switcher uses it to make the views
                // that show each code.
                setFactory(OtpTextViewFactory(this@OTPFragment))
                inAnimation = AnimationUtils.loadAnimation(loginActivity as Context, R.anim.activity_scale_out_fade_in)
                outAnimation = AnimationUtils.loadAnimation(loginActivity as Context, R.anim.activity_scale_out_fade_out)
            }
            copyButton.setOnClick(OTPFragmentHandler(this@OTPFragment, 0))
            licenseText.apply {
                // The !! throws on a null licence, and the substrings need at least 9 characters;
                // for example, ABCDEFGHIJKL becomes ABCD-EFGHI-JKL.
                text = SAMFToken.getSAMFToken().mostrarLicencia(loginActivity as Context)!!.let { licencia ->
                    "${licencia.substring(0, 4)}-${licencia.substring(4, 9)}-${licencia.substring(9)}"
                }
            }
        }

        viewModel.otp.observe(viewLifecycleOwner, OTPFragmentHandler(this, 1))
        // The time left of the current code moves the progress bar.
        viewModel.timeout.observe(viewLifecycleOwner, OTPFragmentHandler(this, 2))
        // Called after both observers are attached, once for each creation of the view, and paired
        // with the cancel in onDestroyView.
        viewModel.startOtp()
    }
}
