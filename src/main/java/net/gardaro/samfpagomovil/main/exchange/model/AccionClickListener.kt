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
                // Index 0 is the row's accept button; every other index, its withdraw button.
                0 -> OrdenesDeCompraAdapter.Accion.ACEPTAR
                else -> OrdenesDeCompraAdapter.Accion.DESISTIR
            }
        )
    }

}
