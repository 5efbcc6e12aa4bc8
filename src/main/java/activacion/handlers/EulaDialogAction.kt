/*
 * Handles clicks on the EULA fragment, with slot choosing the action. Each dialog key is the
 * fragment's logTag plus its own suffix, so each dialog gets a distinct tag.
 */
package activacion.handlers

import app.resources2.ResourceIds
import app.resources2.StringResources
import app.dialog.DialogHelper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.extensions.safeNavigate2
import android.view.View
import net.gardaro.samfpagomovil.activacion.view.ActivacionEULAFragment

class EulaDialogAction(
    val host: ActivacionEULAFragment,
    val slot: Int,
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        // 0 y 1 muestran las condiciones de uso; en otro caso continúa solo si se aceptó el acuerdo
        when (slot) {
            // Slot 0 shows the general conditions header and body, and slot 1 shows their p2p
            // variants. Both cast activacionActivity to FragmentActivity, and the cast throws if
            // it holds another type.
            0 -> DialogHelper.showConfirm(
                host.activacionActivity as FragmentActivity,
                ActivacionEULAFragment.logTag + ":dialog_eula_banca_movil",
                host.resources.getText(StringResources.texto_condiciones_de_uso_header),
                host.resources.getText(StringResources.texto_condiciones_de_uso),
            )

            1 -> DialogHelper.showConfirm(
                host.activacionActivity as FragmentActivity,
                ActivacionEULAFragment.logTag + ":dialog_eula_pago_movil",
                host.resources.getText(StringResources.texto_condiciones_de_uso_header_p2p),
                host.resources.getText(StringResources.texto_condiciones_de_uso_p2p),
            )

            else -> {
                // The switch is read when the click happens, so only its current state matters.
                if (host.binding.termsSwitch.isChecked) {
                    // The navigation action carries no arguments.
                    host.findNavController()
                        .safeNavigate2(ActionOnlyNavDirections(ResourceIds.action_activacionMetodoOnline))
                } else {
                    val key = ActivacionEULAFragment.logTag + ":error_activacion_aceptar_eula"
                    // Shows the not-accepted message under its own error key, and the user stays
                    // on this screen.
                    DialogHelper.showError(
                        host.activacionActivity as FragmentActivity,

                        key,
                        host.getString(StringResources.act_eula_error_eula_no_aceptado),

                    )
                }
            }
        }
    }
}
