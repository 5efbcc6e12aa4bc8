/*
 * Shows the terms screen. Two buttons open dialogs through EulaDialogAction, and the accept button
 * is tied to a terms switch so it can only be pressed while the switch is on. The click work
 * happens in EulaDialogAction, which gets this fragment and an index.
 */
package net.gardaro.samfpagomovil.activacion.view

import activacion.handlers.EulaDialogAction
import activation.ui.ViewModelHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.ui.binding.EulaActivationBinding

class ActivacionEULAFragment : Fragment() {
    // The binding lives with the fragment's view.
    val binding: EulaActivationBinding
        get() = EulaActivationBinding.bind(requireView())
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    companion object {
        const val logTag = "ActivacionEULAFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(LayoutIds.fragment_activacion_eula, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.mobileBankingButton.setOnClick(EulaDialogAction(this, 0))
        binding.mobilePaymentButton.setOnClick(EulaDialogAction(this, 1))
        // The accept button stays enabled exactly while the box is checked.
        binding.termsSwitch.setOnCheckedChangeListener { _, isChecked -> binding.acceptButton.isEnabled = isChecked }
        binding.acceptButton.apply {
            // The listener above fires only on later changes, so this sets the starting state from
            // the switch as it is when the view is created.
            isEnabled = binding.termsSwitch.isChecked
            setOnClick(EulaDialogAction(this@ActivacionEULAFragment, 2))
        }
    }
}
