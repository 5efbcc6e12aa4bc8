/*
 * Shows a confirmation for a recent operation passed in through the arguments. On OK, it returns
 * that operation to the caller as a fragment result under DialogHelper's keys. The arguments must
 * hold the operation's Class under CLASS_TAG_KEY and the Parcelable itself under TAG_KEY. Both are
 * read with !!, so a missing entry throws NullPointerException.
 */
package app.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBindings
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.Serializable

class RecentOperationDialog<T : Parcelable> : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // API 33 added the typed getSerializable. Older versions use the untyped call, where as?
        // turns a value that is not a Class into null.
        val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getSerializable(CLASS_TAG_KEY, Class::class.java)
        } else {
            arguments.getSerializable(CLASS_TAG_KEY) as? Class<*>
        }
        val operationClass = serializable!! as Class<*>
        // getParcelable checks the value against the stored class, not against the type parameter
        // T.
        val operation = BundleCompat.getParcelable(requireArguments(), TAG_KEY, operationClass)!! as Parcelable

        // Inflated without a parent so the alert dialog can host it. The text view below is only
        // checked for presence.
        val view = requireActivity().layoutInflater.inflate(LayoutIds.dialog_operacion_reciente, null, false)
        val okButton = ViewBindings.findChildViewById<View>(view, ResourceIds.botonAceptarDialogOperacionReciente) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(
                    ResourceIds.botonAceptarDialogOperacionReciente
                )}"
            )
        val cancelButton = ViewBindings.findChildViewById<View>(view, ResourceIds.botonCancelarDialogOperacionReciente) as Button?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(ResourceIds.botonCancelarDialogOperacionReciente)}")
        ViewBindings.findChildViewById<View>(view, ResourceIds.textoDialogOperacionReciente) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(ResourceIds.textoDialogOperacionReciente)}")

        val layout = view as ConstraintLayout
        // OK publishes the operation under DialogHelper's request key before dismissing, while the
        // dialog still belongs to its fragment manager. Cancel only dismisses.
        okButton.setOnClick {
            setFragmentResult(DialogHelper.requestKey, bundleOf(DialogHelper.resultKey to operation))
            dismiss()
        }
        cancelButton.setOnClick { dismiss() }

        // The builder adds no buttons; OK and Cancel come from the layout.
        return MaterialAlertDialogBuilder(requireActivity())
            .setTitle(StringResources.dialog_operacion_reciente_titulo)
            .setView(layout)
            .create()
    }

    /**
     * Both keys start with the class's simple name, for example
     * "RecentOperationDialog:operacion_reciente_tag".
     */
    companion object {
        val CLASS_TAG_KEY: String = "${RecentOperationDialog::class.java.simpleName}:operacion_reciente_class_tag"
        val TAG_KEY: String = "${RecentOperationDialog::class.java.simpleName}:operacion_reciente_tag"
    }
}
