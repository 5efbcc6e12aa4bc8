package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import P6.BindingFactory
import V5.LayoutIds
import W5.OnFragmentInteractionListenerActivacion
import Y5.ChipCheckListener
import Y5.EulaDialogAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.setOnClick
import e2.ActivityResultOutcome
import app.ui.binding.FragmentActivacionEulaBinding
import u0.x_2

/**
 * Terms screen. The accept button stays disabled until the terms switch is on.
 */
class ActivacionEULAFragment : x_2() {
    // El método estático de enlace de la vista se busca por reflexión
    val binding: FragmentActivacionEulaBinding by LazyDelegate(
        this,
        BindingFactory(6, FragmentActivacionEulaBinding::class.java.getMethod("a", View::class.java))
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )

    companion object {
        const val logTag = "ActivacionEULAFragment"
    }

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(LayoutIds.fragment_activacion_eula, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {
        binding.mobileBankingButton.setOnClick(EulaDialogAction(this, 0))
        binding.mobilePaymentButton.setOnClick(EulaDialogAction(this, 1))
        binding.termsSwitch.setOnCheckedChangeListener(ChipCheckListener(0, this))
        binding.acceptButton.apply {
            // Starts from the switch's current state, so a switch restored as checked does not
            // leave the button disabled. The listener set above only reacts to later changes.
            isEnabled = binding.termsSwitch.isChecked
            // The qualified this is needed because inside apply, this is the button.
            setOnClick(EulaDialogAction(this@ActivacionEULAFragment, 2))
        }
    }
}
