package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import delegate.ActivityResultOutcome
import extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyLlaveCreadaBinding
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import app.dialog.AppUtils
import viewbinding.viewBinding

class PasskeyLlaveCreadaFragment : Fragment() {

    private val binding by viewBinding<FragmentPasskeyLlaveCreadaBinding>()

    private val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_llave_creada, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Closes any keyboard left open by the previous screen. The cast throws if the host is not
        // an Activity.
        AppUtils.hideKeyboard(mainActivity as Activity)
        // Continue leaves the passkey flow for the home screen.
        setOnClick(binding.continueButton) { findNavController().navigate(PasskeyLlaveCreadaFragmentDirections.actionPasskeysCreatedFragmentToPantallaInicioFragment()) }

    }
}
