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
import androidx.navigation.fragment.findNavController
import binding.FragmentViewBindingDelegate
import delegate.ListenerActivityDelegate
import extensions.setOnClick
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.databinding.FragmentOtpBinding
import net.gardaro.samfpagomovil.login.OnFragmentInteractionListenerLogin
import app.dialog.AppUtils
import app.login.support.OtpViewModel

class OTPFragment : Fragment() {
    private val viewModel: OtpViewModel by viewModels()

    // The binding's bind(View) method is looked up by reflection
    private val binding: FragmentOtpBinding by FragmentViewBindingDelegate(
        this,
        FragmentOtpBinding::class.java.getMethod("a", View::class.java).let { bind ->
            { view: View -> bind.invoke(null, view) as FragmentOtpBinding }
        },
    )
    private val loginActivity: OnFragmentInteractionListenerLogin by ListenerActivityDelegate(
        OnFragmentInteractionListenerLogin::class.java,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_otp, container, false)

    override fun onDestroyView() {
        // The view model outlives the view, so its timer is cancelled here instead of running on
        // after the view is destroyed.
        viewModel.otpTimer.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        AppUtils.hideKeyboard(loginActivity as FragmentActivity)

        with(binding) {
            with(textSwitcherOtp) {
                // The switcher alternates between two views made by this factory, animating each
                // OTP change.
                setFactory { TextView(loginActivity as Context) }
                inAnimation = AnimationUtils.loadAnimation(loginActivity as Context, R.anim.activity_scale_out_fade_in)
                outAnimation = AnimationUtils.loadAnimation(loginActivity as Context, R.anim.activity_scale_out_fade_out)
            }
            buttonVolver.setOnClick { findNavController().navigate(OTPFragmentDirections.actionOtpFragmentToLoginFragment()) }
            textViewLicencia.apply {
                // The licence is split 4-5-rest, so "ABCDEFGHIJKL" becomes "ABCD-EFGHI-JKL". A
                // null licence throws at the !!, and one shorter than 9 characters throws in
                // substring.
                text = SAMFToken.getSAMFToken().mostrarLicencia(loginActivity as Context)!!.let { licencia ->
                    "${licencia.substring(0, 4)}-${licencia.substring(4, 9)}-${licencia.substring(9)}"
                }
            }
        }

        viewModel.otp.observe(viewLifecycleOwner) { otp ->
            binding.textSwitcherOtp.setText(otp)
        }
        // Only a true value returns to login; false is ignored.
        viewModel.timeout.observe(viewLifecycleOwner) { timeout ->
            if (timeout) {
                findNavController().navigate(OTPFragmentDirections.actionOtpFragmentToLoginFragment())
            }
        }
        viewModel.startOtp()
    }
}
