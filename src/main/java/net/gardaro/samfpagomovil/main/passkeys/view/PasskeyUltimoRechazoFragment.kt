/*
 * Shows a closing screen of the passkey flow. It hides the keyboard on entry, and its continue
 * button pops back past passkey_nav_graph, removing that graph and every screen above it from the
 * back stack, the same exit PasskeyLlaveCreadaFragment uses.
 */
package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import app.ui.binding.PasskeyLastRejectionBinding as FragmentPasskeyUltimoRechazoBinding
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import app.dialog.AppUtils

class PasskeyUltimoRechazoFragment : Fragment() {

    /**
     * Calls bind on the current view on each read, so it is valid only while the fragment has a
     * view.
     */
    private val binding get() = FragmentPasskeyUltimoRechazoBinding.bind(requireView())

    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_ultimo_rechazo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(mainActivity as Activity)
        binding.continueButton.setOnClick { findNavController().popBackStack(R.id.passkey_nav_graph, true) }

    }
}
