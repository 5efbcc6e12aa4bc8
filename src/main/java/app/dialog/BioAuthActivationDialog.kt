/*
 * Builds the dialog where the user turns biometric sign-in on or off. onCreateDialog inflates the
 * layout, checks that each expected view is present, keeps the OK button and the switch in a
 * ProgressTextBinding, and loads the switch state from the private "bioAuth" preferences before
 * attaching BioAuthSwitchListener. That listener may start a BiometricPrompt whose BioAuthCallback
 * (mode 0) reaches back into this dialog through binding. For that reason binding is set during
 * creation and cleared in onDismiss, so a callback that arrives after dismissal finds null and
 * leaves the switch alone.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.ProgressTextBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper

class BioAuthActivationDialog : DialogFragment() {
    /**
     * Public so BioAuthCallback can reach the switch after a successful prompt. It is null before
     * onCreateDialog and after onDismiss, which is why readers use safe calls.
     */
    var binding: ProgressTextBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is the only state in which BioAuthSwitchListener starts a prompt. The prompt
        // instance is discarded; what matters is that its callback is registered with this
        // fragment.
        if (BioAuthHelper.getEstado(requireActivity()) == BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES) {
            // Attaches the callback that handles deactivating biometric authentication
            BiometricPrompt(this, BioAuthCallback(0, owner = this))
        }

        // Inflated with a null parent and attachToRoot false because the alert dialog, not a
        // container, hosts the view.
        val dialogLayout = layoutInflater.inflate(LayoutIds.dialog_activar_bio_auth, null, false)
        // Each lookup below fails fast with a NullPointerException that names the missing
        // resource, and the nullable casts throw ClassCastException if a view has another type.
        // Only the OK button and the switch are kept; the other lookups only check that the views
        // exist.
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.barrier_huella_1) as Barrier?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.barrier_huella_1)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.barrier_huella_2) as Barrier?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.barrier_huella_2)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.barrier_huella_3) as Barrier?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.barrier_huella_3)}")
        val okButton = ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.botonAceptarDialogActivarBioAuth) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.botonAceptarDialogActivarBioAuth)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_imagen_1) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_imagen_1)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_imagen_2) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_imagen_2)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_imagen_3) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_imagen_3)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_info_1) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_info_1)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_info_2) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_info_2)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_info_3) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_info_3)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.dialog_activar_bio_auth_instrucciones) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.dialog_activar_bio_auth_instrucciones)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.separador_horizontal_0_activar_bio_auth)
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.separador_horizontal_0_activar_bio_auth)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.separador_horizontal_1_activar_bio_auth)
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.separador_horizontal_1_activar_bio_auth)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.separador_horizontal_2_activar_bio_auth)
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.separador_horizontal_2_activar_bio_auth)}")
        ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.separador_horizontal_3_activar_bio_auth)
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.separador_horizontal_3_activar_bio_auth)}")
        // The same switch reference goes to the binding and to the listener.
        val bioSwitch = ViewBindings.findChildViewById<android.view.View>(dialogLayout, ResourceIds.switchDialogActivarBioAuth) as MaterialSwitch?
            ?: throw NullPointerException("Missing required view with ID: ${dialogLayout.resources.getResourceName(ResourceIds.switchDialogActivarBioAuth)}")

        // The root must be a ConstraintLayout, or this cast throws.
        val layout = dialogLayout as ConstraintLayout
        // BioAuthCallback later reads binding.textoProgressView and casts it to MaterialSwitch to
        // uncheck it, so the views passed here must make that property a MaterialSwitch.
        val viewBinding = ProgressTextBinding(layout, okButton, bioSwitch)
        binding = viewBinding
        // Key "enabled" in the "bioAuth" file holds the switch position. A missing key reads as
        // false, so on a first run the switch shows as off.
        val prefs = requireActivity().getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
        // Set before the listener is attached, so restoring the saved value does not run
        // BioAuthSwitchListener or rewrite the preference.
        bioSwitch.isChecked = prefs.getBoolean("enabled", false)
        bioSwitch.setOnCheckedChangeListener(
            BioAuthSwitchListener(
                dialog = this,
                bioSwitch = bioSwitch,
                prefs = prefs
            )
        )
        return MaterialAlertDialogBuilder(requireActivity())
            .setTitle(StringResources.dialog_activar_bio_auth_titulo)
            .setView(layout)
            .create()
            .apply {
                // ActivationDialogShowListener receives both the binding and the created dialog.
                setOnShowListener(ActivationDialogShowListener(viewBinding, this))
                // Touches outside the dialog do not dismiss it.
                setCanceledOnTouchOutside(false)
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before the framework dismissal, so late BioAuthCallback results skip the switch
        // update instead of touching a detached view.
        binding = null
        super.onDismiss(dialog)
    }
}
