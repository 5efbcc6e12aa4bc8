package app.dialog

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R

/** Dialogs shared by the activities. */
object DialogUtils {

    /** Asks before leaving the flow; "yes" closes the activity. */
    @JvmStatic
    fun confirmarSalida(activity: Activity) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.main_dialog_salir_titulo)
            .setMessage(R.string.main_dialog_salir_texto)
            .setPositiveButton(R.string.main_dialog_salir_boton_si) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.main_dialog_salir_boton_no, null)
            .show()
    }
}
