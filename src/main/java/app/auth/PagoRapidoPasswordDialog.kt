package app.auth

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import net.gardaro.samfpagomovil.comun.model.Autorizacion

/**
 * Asks for the password that authorizes a quick payment. Its answer goes to the parent fragment
 * under [PagoRapidoAuthorization.PASSWORD_REQUEST_KEY]: the password as Autorizacion.Password, or
 * the wish to use biometrics instead.
 */
class PagoRapidoPasswordDialog : DialogFragment() {
    companion object {
        /** The message shown above the field (why biometrics could not be used), or none. */
        val ERROR_MESSAGE_KEY = "${PagoRapidoPasswordDialog::class.java.simpleName}:error_message"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(LayoutIds.dialog_autorizar_operacion_password, null, false)
        val layout = view.findViewById<TextInputLayout>(ResourceIds.autorizarOperacionPasswordLayout)
        val field = view.findViewById<TextInputEditText>(ResourceIds.autorizarOperacionPasswordField)
        view.findViewById<TextView>(ResourceIds.autorizarOperacionTextoError).apply {
            text = arguments?.getCharSequence(ERROR_MESSAGE_KEY)
            visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(ResourceIds.autorizarOperacionBotonBiometria).setOnClick(ViewClickHandler(this, 0))
        view.findViewById<View>(ResourceIds.autorizarOperacionBotonCancelar).setOnClick(ViewClickHandler(this, 1))
        view.findViewById<View>(ResourceIds.autorizarOperacionBotonAceptar).setOnClick {
            // The password is sent as typed; an empty one only shows the field's error.
            val password = field.text.toString()
            layout.error = if (password.isBlank()) getString(StringResources.login_iniciar_sesion_edittext_password_error_vacio) else null
            if (password.isNotBlank()) {
                setFragmentResult(
                    PagoRapidoAuthorization.PASSWORD_REQUEST_KEY,
                    bundleOf(PagoRapidoAuthorization.PASSWORD_RESULT_PASS_KEY to Autorizacion.Password(password))
                )
                dismiss()
            }
        }
        return MaterialAlertDialogBuilder(requireActivity()).setView(view).create()
    }
}
