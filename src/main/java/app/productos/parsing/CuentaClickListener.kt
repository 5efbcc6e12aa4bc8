/*
 * Passes the stored account and an action chosen from tipo to the callback each time the view is
 * clicked.
 */
package app.productos.parsing

import android.view.View
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion

// El tipo indica qué acción se envía al callback.
class CuentaClickListener(val callback: (CuentaBancaria, Accion) -> Unit, val cuenta: CuentaBancaria, val tipo: Int): (View) -> Unit
{
    override fun invoke(view: View) {
        when(tipo)
        {
            // Types 0 and 1 both send VER_DETALLES; any other value sends COMPARTIR_CUENTA.
            0 -> callback.invoke(cuenta, Accion.VER_DETALLES)
            1 -> callback.invoke(cuenta, Accion.VER_DETALLES)
            else -> callback.invoke(cuenta, Accion.COMPARTIR_CUENTA)
        }
    }
}
