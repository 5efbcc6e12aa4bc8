/*
 * Dialog button listener that posts a fragment result under DIALOG_REQUEST_KEY, carrying a copy of
 * the service whose enabled flag is set to the value chosen when the listener was built.
 */
package app.servicios

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment

class ModificarConfirmClickListener(
    val callback: ModificarServiciosFragment.ModificarServicioDialog,
    val servicio: Servicio,
    val habilitado: Boolean,
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        callback.setFragmentResult(
            requestKey = ModificarServiciosFragment.DIALOG_REQUEST_KEY,
            result = bundleOf(
                ModificarServiciosFragment.DIALOG_RESULT_KEY to servicio.copy(isHabilitado = habilitado)
            )
        )
    }
}
