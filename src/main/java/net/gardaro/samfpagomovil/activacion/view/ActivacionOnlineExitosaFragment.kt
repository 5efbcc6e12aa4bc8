/*
 * Closes online activation with a success message whose title depends on whether the view model's
 * user is a legal person. The continue button opens the login activity and finishes the host. If
 * the view model holds no user, the title keeps whatever the layout sets.
 */
package net.gardaro.samfpagomovil.activacion.view

import activation.ui.ViewModelHolder
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.extensions.getHtmlText
import app.extensions.safeNavigate2
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.OnlineSuccessBinding
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel

class ActivacionOnlineExitosaFragment : Fragment() {
    val viewModel: ActivacionActivityViewModel by activityViewModels()

    // The binding lives with the fragment's view.
    val binding: OnlineSuccessBinding
        get() = OnlineSuccessBinding.bind(requireView())
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_exitosa, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.usuario?.also { usuario ->
            binding.titleText.text =
                if (usuario.isPersonaJuridica) {
                    resources.getText(StringResources.act_online_exitosa_texto_titulo_juridico)
                } else {
                    // getHtmlText receives nombreCompleto as its argument. The legal-person title
                    // takes no argument and is read with resources.getText.
                    getHtmlText(StringResources.act_online_exitosa_texto_titulo_natural, usuario.nombreCompleto)
                }
        }
        binding.continueButton.setOnClick {
            findNavController().safeNavigate2(ActionOnlyNavDirections(ResourceIds.iniciarLoginActivity))
            (activacionActivity as Activity).finish()
        }
    }
}
