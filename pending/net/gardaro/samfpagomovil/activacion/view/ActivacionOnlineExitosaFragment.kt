package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import B6.DispatchLambda
import O3.t_2
import P6.BindingFactory
import V5.LayoutIds
import V5.StringResources
import W5.OnFragmentInteractionListenerActivacion
import Y5.ExitoViewModelAccessor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.getHtmlText
import app.extensions.setOnClick
import e2.ActivityResultOutcome
import app.ui.binding.FragmentActivacionOnlineExitosaBinding
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import u0.x_2

/**
 * Success screen shown once online activation finishes.
 */
class ActivacionOnlineExitosaFragment : x_2() {
    val viewModel: ActivacionActivityViewModel by t_2(
        ActivacionActivityViewModel::class,
        ExitoViewModelAccessor(this, 0),
        ExitoViewModelAccessor(this, 2),
        ExitoViewModelAccessor(this, 1)
    )

    // El método estático de enlace de la vista se busca por reflexión
    val binding: FragmentActivacionOnlineExitosaBinding by LazyDelegate(
        this,
        BindingFactory(8, FragmentActivacionOnlineExitosaBinding::class.java.getMethod("a", View::class.java))
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_exitosa, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {
        // When usuario is null, the title keeps its layout text and only the continue button is
        // wired.
        viewModel.usuario?.also { usuario ->
            binding.titleText.text =
                if (usuario.isPersonaJuridica) {
                    // Legal entities get a fixed title with no name. Natural persons get an
                    // HTML-formatted title with nombreCompleto inserted.
                    t().getText(StringResources.act_online_exitosa_texto_titulo_juridico)
                } else {
                    getHtmlText(StringResources.act_online_exitosa_texto_titulo_natural, usuario.nombreCompleto)
                }
        }
        binding.continueButton.setOnClick(DispatchLambda(21, this))
    }
}
