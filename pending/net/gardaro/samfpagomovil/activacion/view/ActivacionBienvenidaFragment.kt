package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import B6.DispatchLambda
import P6.BindingFactory
import V5.LayoutIds
import V5.StringResources
import W5.OnFragmentInteractionListenerActivacion
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.currentPartOfDay
import app.extensions.setOnClick
import e2.ActivityResultOutcome
import app.ui.binding.FragmentActivacionBienvenidaBinding
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils
import u0.x_2

/**
 * Welcome screen of the activation flow. Its title depends on the part of the day, and its button
 * is the only action.
 */
class ActivacionBienvenidaFragment : x_2() {
    // El método estático de enlace de la vista se busca por reflexión
    val binding: FragmentActivacionBienvenidaBinding by LazyDelegate(
        this,
        BindingFactory(5, FragmentActivacionBienvenidaBinding::class.java.getMethod("a", View::class.java))
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            LayoutIds.fragment_activacion_bienvenida,
            container,
            false
        )

    override fun S(view: View, savedInstanceState: Bundle?) {
        (activacionActivity as Activity).setTitle(
            when (currentPartOfDay()) {
                SAMFUtils.MomentoDia.DIA -> StringResources.act_bienvenida_titulo_dia
                SAMFUtils.MomentoDia.TARDE -> StringResources.act_bienvenida_titulo_tarde
                SAMFUtils.MomentoDia.NOCHE -> StringResources.act_bienvenida_titulo_noche
            }
        )
        binding.continueButton.setOnClick(DispatchLambda(20, this))
    }
}
