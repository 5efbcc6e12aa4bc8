package app.productos.parsing

import android.view.View
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

// El tipo indica qué acción se envía al callback.
class TarjetaCreditoClickListener(val callback: (TarjetaDeCredito, Accion) -> Unit, val tarjeta: TarjetaDeCredito, val tipo: Int): (View) -> Unit
{
    override fun invoke(view: View) {
        when (tipo)
        {
            // Type 1 pays the card. Type 0 and every other value open details, so only 1 differs.
            0 -> callback.invoke(tarjeta, Accion.VER_DETALLES)
            1 -> callback.invoke(tarjeta, Accion.PAGAR_TARJETA)
            else -> callback.invoke(tarjeta, Accion.VER_DETALLES)
        }
    }
}
