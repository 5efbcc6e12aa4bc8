package app.productos.parsing

import android.view.View
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

// El tipo indica qué acción se envía al callback.
class TarjetaPrepagadaClickListener(val callback: (TarjetaPrepagada, Accion) -> Unit, val tarjeta: TarjetaPrepagada, val tipo: Int): (View) -> Unit
{
    override fun invoke(view: View) {
        when (tipo)
        {
            // Type 0 opens details and 1 pays. Any other value, not only 2, changes the prepaid
            // card status.
            0 -> callback.invoke(tarjeta, Accion.VER_DETALLES)
            1 -> callback.invoke(tarjeta, Accion.PAGAR_TARJETA)
            else -> callback.invoke(tarjeta, Accion.MODIFICAR_ESTATUS_TPP)
        }
    }
}
