/*
 * When a dialog button is clicked, sends the chosen lock status of a prepaid card back to
 * CuentasProductosFragment as a fragment result.
 */
package app.navigation2

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada.StatusCandado
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment.ModificarTarjetaDialog

// Este se debe de ejecutar sobre el diálogo
class DialogConfirmListener(
    private val caller: ModificarTarjetaDialog,
    private val prepagada: TarjetaPrepagada,
    private val statusCandado: StatusCandado,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        // The result is prepagada.copy with the new statusCandado, stored under
        // resultKeyModificarTarjeta. The which argument is ignored, so every button bound to this
        // listener sends the same result.
        caller.setFragmentResult(
            CuentasProductosFragment.requestKeyModificarTarjeta,
            bundleOf(
                CuentasProductosFragment.resultKeyModificarTarjeta to prepagada.copy(statusCandado = statusCandado),
            )
        )

    }

}
