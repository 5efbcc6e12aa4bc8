/*
 * Saves the activation switch position to preferences. The exception is turning the switch off
 * while credentials are stored: the switch is forced back on, and a biometric prompt must succeed
 * before BioAuthCallback disables sign-in.
 */
package app.dialog

import android.content.SharedPreferences
import android.widget.CompoundButton
import androidx.biometric.BiometricPrompt
import androidx.core.content.edit
import app.resources2.StringResources
import com.google.android.material.materialswitch.MaterialSwitch
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper

class BioAuthSwitchListener(
    private val dialog: BioAuthActivationDialog,
    private val bioSwitch: MaterialSwitch,
    private val prefs: SharedPreferences
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isChecked && BioAuthHelper.getEstado(dialog.requireActivity()) == BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES) {
            // With stored credentials, turning the switch off needs a biometric confirmation first
            bioSwitch.isChecked = true
            // Checking the switch again above calls onCheckedChanged with true, which writes
            // enabled=true before the prompt opens.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(dialog.getString(StringResources.dialog_prompt_info_bio_auth_desactivar_titulo))
                .setDescription(dialog.getString(StringResources.dialog_prompt_info_bio_auth_desactivar_descripcion))
                .setNegativeButtonText(dialog.getString(StringResources.dialog_prompt_info_bio_auth_desactivar_boton_cancelar))
                .build()
            BiometricPrompt(dialog, BioAuthCallback(0, owner = dialog)).authenticate(promptInfo)
        } else {
            // Also reached by that nested call, and by turning the switch on in any state.
            prefs.edit { putBoolean("enabled", isChecked) }
        }
    }
}
