package app.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.coroutines2.ActionHandler
import app.dispatch2.DispatchLambda
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.view.BundleCompat
import app.ui.view.ViewLookup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.Serializable

/**
 * Needs two arguments: the operation's Class under CLASS_TAG_KEY and the Parcelable under TAG_KEY.
 * If either is missing, the !! throws during onCreateDialog.
 */
class RecentOperationDialog<T : Parcelable> : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // On API 33 and later the typed getSerializable is used. Older versions cast instead,
        // which gives null when the value is not a Class.
        val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getSerializable(CLASS_TAG_KEY, Class::class.java)
        } else {
            arguments.getSerializable(CLASS_TAG_KEY) as? Class<*>
        }
        val operationClass = serializable!! as Class<*>
        // The Class must be read first, because the typed parcelable lookup needs it.
        val operation = BundleCompat.getParcelableCompat(requireArguments(), TAG_KEY, operationClass)!! as Parcelable

        val view = requireActivity().layoutInflater.inflate(LayoutIds.dialog_operacion_reciente, null, false)
        val okButton = ViewLookup.findChildViewById(view, ResourceIds.botonAceptarDialogOperacionReciente) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(
                    ResourceIds.botonAceptarDialogOperacionReciente
                )}"
            )
        val cancelButton = ViewLookup.findChildViewById(view, ResourceIds.botonCancelarDialogOperacionReciente) as Button?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(ResourceIds.botonCancelarDialogOperacionReciente)}")
        ViewLookup.findChildViewById(view, ResourceIds.textoDialogOperacionReciente) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(ResourceIds.textoDialogOperacionReciente)}")

        val layout = view as ConstraintLayout
        // OK passes the operation to ActionHandler with code 16. Cancel uses DispatchLambda with
        // code 25.
        okButton.setOnClick(ActionHandler(this, 16, operation))
        cancelButton.setOnClick(DispatchLambda(25, this))

        return MaterialAlertDialogBuilder(requireActivity())
            .setTitle(StringResources.dialog_operacion_reciente_titulo)
            .setView(layout)
            .create()
    }

    companion object {
        val CLASS_TAG_KEY: String = "${RecentOperationDialog::class.java.simpleName}:operacion_reciente_class_tag"
        val TAG_KEY: String = "${RecentOperationDialog::class.java.simpleName}:operacion_reciente_tag"
    }
}
