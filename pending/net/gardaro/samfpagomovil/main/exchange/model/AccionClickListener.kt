package net.gardaro.samfpagomovil.main.exchange.model

import android.view.View

internal class AccionClickListener(
    private val callback: (OrdenDeCompra, OrdenesDeCompraAdapter.Accion) -> Unit,
    private val compra: OrdenDeCompra,
    private val accionIndex: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        callback(
            compra,
            when (accionIndex) {
                // Only index 0 maps to DESISTIR. Every other index, including negative ones, maps
                // to ACEPTAR.
                0 -> OrdenesDeCompraAdapter.Accion.DESISTIR
                else -> OrdenesDeCompraAdapter.Accion.ACEPTAR
            }
        )
    }

}
