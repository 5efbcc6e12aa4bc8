package util

import androidx.fragment.app.FragmentManager
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion

/** The recent-operation dialog (DialogHelper) under the names TransferenciaInmediataTercerosOtroFragment uses. */
object RequestKeys {
    val REQUEST_KEY get() = DialogHelper.requestKey

    fun mostrarDialogo(fm: FragmentManager, operacion: Operacion, clazz: Class<*>) = DialogHelper.showRecentOperation(fm, operacion, clazz)
}
