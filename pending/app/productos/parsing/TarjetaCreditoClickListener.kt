package app.productos.parsing

import android.view.View
import net.gardaro.samfpagomovil.main.productos.model.ProductosAdapter.Accion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

// El tipo indica qué acción se envía al callback.
class TarjetaCreditoClickListener(val callback: (TarjetaDeCredito, Accion) -> Unit, val tarjeta: TarjetaDeCredito, val tipo: Int): (View) -> Unit
{
    override fun invoke(view: View) {
        when (tipo)
        {
            // Type 0 pays the card. Type 1 and every other value open details, so only 0 differs.
            0 -> callback.invoke(tarjeta, Accion.PAGAR_TARJETA)
            1 -> callback.invoke(tarjeta, Accion.VER_DETALLES)
            else -> callback.invoke(tarjeta, Accion.VER_DETALLES)
        }
    }
}
