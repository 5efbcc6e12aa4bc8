/*
 * Greets the user at the start of activation by setting the host activity's title from the current
 * part of the day. Its continue button moves the navigation graph on to the EULA screen. The host
 * is reached through ViewModelHolder and then cast to Activity, so the host must be both.
 */
package net.gardaro.samfpagomovil.activacion.view

import activation.ui.ViewModelHolder
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.extensions.safeNavigate2
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.ActivacionBienvenidaBinding
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils

class ActivacionBienvenidaFragment : Fragment() {
    // The binding lives with the fragment's view.
    val binding: ActivacionBienvenidaBinding
        get() = ActivacionBienvenidaBinding.bind(requireView())
    /**
     * This casts on every read. It throws if the host activity does not implement ViewModelHolder,
     * and requireActivity throws IllegalStateException while the fragment is detached.
     */
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            LayoutIds.fragment_activacion_bienvenida,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activacionActivity as Activity).setTitle(
            when (AppUtils.currentPartOfDay()) {
                SAMFUtils.MomentoDia.DIA -> StringResources.act_bienvenida_titulo_dia
                SAMFUtils.MomentoDia.TARDE -> StringResources.act_bienvenida_titulo_tarde
                SAMFUtils.MomentoDia.NOCHE -> StringResources.act_bienvenida_titulo_noche
            }
        )
        binding.continueButton.setOnClick {
            // Each click builds a fresh ActionOnlyNavDirections with no arguments, so the EULA
            // screen receives no navigation arguments.
            findNavController().safeNavigate2(ActionOnlyNavDirections(ResourceIds.action_irEULA))
        }
    }
}
