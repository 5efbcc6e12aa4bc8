/*
 * Shows a list of purchase orders as rows, each with the amount, a text naming the currency and
 * exchange service, and two buttons, accept and desist. A tap on either button calls the supplied
 * listener with that row's order. The rows read from ordenesDeCompra each time the view counts or
 * binds them. Callers that replace the list must notify the adapter themselves, because the
 * property has no custom setter.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Keep
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.extensions.formatHtmlResource
import app.extensions.setOnClick
import com.google.android.material.button.MaterialButton
import net.gardaro.samfpagomovil.R
import app.ui.binding.ViewholderOrdenDeCompraBinding

class OrdenesDeCompraAdapter(
    val accionListener: (OrdenDeCompra, OrdenesDeCompraAdapter.Accion) -> Unit
) : RecyclerView.Adapter<ExchangeViewHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so the list and the notifications sent
     * to the adapter must stay in step, or a bind can index past the end.
     */
    var ordenesDeCompra: List<OrdenDeCompra> = emptyList()

    /** What a row's button asks for. */
    @Keep
    enum class Accion { ACEPTAR, DESISTIR }

    override fun getItemCount() = ordenesDeCompra.size

    /**
     * The id comes only from the order's servicioCambio hash, so two orders with the same service
     * report the same id.
     */
    override fun getItemId(position: Int) = ordenesDeCompra[position].servicioCambio.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing attachToRoot false lets the RecyclerView attach the row itself; the binding
        // below is then built by hand from the inflated view.
        val view = layoutInflater.inflate(R.layout.viewholder_orden_de_compra, parent, false)
        // Every required child view must be present; the last id looked up is reported otherwise
        var id = R.id.barrierOrdenDeCompra
        if (ViewBindings.findChildViewById<Barrier>(view, id) != null) {
            id = R.id.botonAceptarOrdenDeCompra
            val botonAceptar = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (botonAceptar != null) {
                id = R.id.botonDesistirOrdenDeCompra
                val botonDesistir = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (botonDesistir != null) {
                    // The layout's root must be a ConstraintLayout, or this cast throws
                    // ClassCastException before the remaining lookups run.
                    val root = view as ConstraintLayout
                    id = R.id.ordenDeCompraMonto
                    val monto = ViewBindings.findChildViewById<TextView>(view, id)
                    if (monto != null) {
                        id = R.id.ordenDeCompraTexto
                        val texto = ViewBindings.findChildViewById<TextView>(view, id)
                        if (texto != null) {
                            id = R.id.separadorOrdenDeCompra
                            val separador = ViewBindings.findChildViewById<View>(view, id)
                            if (separador != null) {
                                val binding = ViewholderOrdenDeCompraBinding(root, botonAceptar, botonDesistir, monto, texto, separador)
                                return ExchangeViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of that first missing view
        // is put in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onBindViewHolder(holder: ExchangeViewHolder, position: Int) {
        val ordenDeCompra = ordenesDeCompra[position]
        // For example, with three orders only position 2 hides its separator.
        val esUltima = position == (itemCount - 1)
        bindDataToViewHolder(ordenDeCompra, esUltima, accionListener, holder)
    }

    private fun bindDataToViewHolder(ordenDeCompra: OrdenDeCompra, esUltima: Boolean, accionListener: (OrdenDeCompra, Accion) -> Unit, holder: ExchangeViewHolder) {
        holder.binding.apply {
            // The HTML string resource is filled with the currency code and the upper-cased name
            // of the order's exchange service.
            ordenDeCompraTexto.text = formatHtmlResource(
                ordenDeCompraTexto.context.resources,
                R.string.orden_de_compra_item_texto,
                ordenDeCompra.montoDisponible.moneda.codigoMoneda,
                ordenDeCompraTexto.context.getString(ordenDeCompra.servicioCambio.nombreRes).uppercase()
            )

            ordenDeCompraMonto.text = ordenDeCompra.montoDisponible.formateadoConMoneda()
            // Listeners are replaced on every bind, so a recycled row always reports the order it
            // currently shows, not the one it showed before.
            botonAceptarOrdenDeCompra.setOnClick(AccionClickListener(accionListener, ordenDeCompra, 0))
            botonDesistirOrdenDeCompra.setOnClick(AccionClickListener(accionListener, ordenDeCompra, 1))
            separadorOrdenDeCompra.isGone = esUltima
        }
    }

}
