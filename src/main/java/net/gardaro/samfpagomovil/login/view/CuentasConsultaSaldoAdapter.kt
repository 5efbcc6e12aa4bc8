/*
 * Shows a list of bank accounts, one row each: every holder inflates the row layout and finds its
 * two text views once, and binding fills them from the account at that position with its
 * user-facing label and its available balance with currency.
 */
package net.gardaro.samfpagomovil.login.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * The quick-balance dialog's list (layout viewholder_cuenta_consulta_saldo): each account's name
 * and masked number, and its available balance.
 */
class CuentasConsultaSaldoAdapter : RecyclerView.Adapter<CuentasConsultaSaldoAdapter.CuentaViewHolder>() {
    /**
     * Read by binding and counting; it has no setter logic, so a newly assigned list appears only
     * after the adapter is told the data changed.
     */
    var items: List<CuentaBancaria> = emptyList()

    class CuentaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cuenta: TextView = view.findViewById(R.id.consultarSaldoTextoCuenta)
        val saldo: TextView = view.findViewById(R.id.consultarSaldoTextoSaldo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CuentaViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.viewholder_cuenta_consulta_saldo, parent, false)
    )

    override fun onBindViewHolder(holder: CuentaViewHolder, position: Int) {
        holder.cuenta.text = items[position].formateadoUsuario()
        holder.saldo.text = items[position].getSaldoDisponible().formateadoConMoneda()
    }

    override fun getItemCount() = items.size
}
