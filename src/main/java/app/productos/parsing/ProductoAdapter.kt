/*
 * Shows a RecyclerView list that mixes bank accounts, credit cards, prepaid cards and a
 * placeholder entry, each with its own card layout, and sends every tap to the one callback given
 * at construction. getItemViewType turns each item's runtime class into a layout resource id.
 * onCreateViewHolder inflates that same id and finds its child views, and onBindViewHolder fills
 * in texts, icons and click handlers from the item at that position. All four overridden methods
 * read the mutable productos list by position, so it must be set and the adapter notified before
 * the RecyclerView asks for rows.
 */
package app.productos.parsing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.extensions.setOnClick
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.ui.binding.ProductoCardBinding
import app.ui.binding.ProgressTextBinding
import app.ui.binding.TarjetaPrepagadaBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.ProductoVacio
import net.gardaro.samfpagomovil.main.productos.model.ProductoViewHolder
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

/**
 * accionListener gets the tapped product plus an Accion, and every click handler built in
 * onBindViewHolder wraps this one function.
 */
class ProductosAdapter(private val accionListener: (Producto, Accion) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The property has no custom setter, so assigning a new list does not refresh the
     * RecyclerView; the caller has to send the adapter's notify calls itself.
     */
    var productos: List<Producto> = emptyList()

    override fun getItemId(position: Int): Long {
        // Keeps only the digits of numero and parses them, so "0134-5678" becomes 1345678. Numbers
        // that differ only in separators or leading zeros get the same id. A numero with no
        // digits, or with more digits than a Long can hold, makes toLong throw
        // NumberFormatException.
        return productos[position].numero.filter { it.isDigit() }.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the layout resource id itself, and onCreateViewHolder inflates it
        // directly. Any Producto subtype not listed here ends in the IllegalArgumentException
        // below.
        return when (productos[position]) {
            is CuentaBancaria -> LayoutIds.viewholder_cuenta
            is TarjetaDeCredito -> LayoutIds.viewholder_tarjeta_de_credito
            is TarjetaPrepagada -> LayoutIds.viewholder_tarjeta_prepagada
            is ProductoVacio -> LayoutIds.viewholder_consultar_tarjetas_prepagadas

            else -> throw IllegalArgumentException(
                "Tipo de producto ${productos[position].javaClass.simpleName} no definido para ProductoAdapter."
            )
        }
    }

    override fun getItemCount(): Int {
        return productos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // viewType is always a value returned by getItemViewType, so each branch here must match
        // one layout id from there; any other value throws.
        return when (viewType) {
            LayoutIds.viewholder_cuenta -> {
                val view = inflater.inflate(viewType, parent, false)
                // Último id buscado, para el mensaje de error
                var id = ResourceIds.barrier_cuenta_top
                // The labeled run block returns null at the first child view that is missing. The
                // elvis after it then throws, naming whatever id was stored in id just before that
                // lookup. For example, if cuentaLayout is missing, id still holds cuentaLayout
                // when the block exits.
                val binding = run enlazar@{
                    // The barrier, the balance title and the separators are looked up only to
                    // check that they exist; they are not kept. A layout without them still fails
                    // here instead of binding partly.
                    ViewBindings.findChildViewById<Barrier>(view, id) ?: return@enlazar null
                    id = ResourceIds.cuentaBotonCompartir
                    val botonCompartir = ViewBindings.findChildViewById<ImageButton>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.cuentaLayout
                    val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.cuentaNumero
                    val numero = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.cuentaSaldoMonto
                    val saldo = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.cuentaSaldoTitulo
                    ViewBindings.findChildViewById<TextView>(view, id) ?: return@enlazar null
                    id = ResourceIds.cuenta_separador1
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.cuenta_separador2
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.cuentaTipo
                    val tipo = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    // The root is cast to MaterialCardView, so the inflated layout's root must be
                    // that class, or the cast throws ClassCastException.
                    ProductoCardBinding(
                        view as MaterialCardView, botonCompartir, layout, numero, saldo, tipo, 1
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
                CuentaViewHolder(binding)
            }
            LayoutIds.viewholder_tarjeta_de_credito -> {
                val view = inflater.inflate(viewType, parent, false)
                // Último id buscado, para el mensaje de error
                var id = ResourceIds.barrier_tarjeta_de_credito_top
                // Runs the same fail-on-first-missing lookup as the account branch, but against
                // the credit card layout's ids.
                val binding = run enlazar@{
                    ViewBindings.findChildViewById<Barrier>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoBotonDetalle
                    val botonDetalle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoBotonFlecha
                    val botonFlecha = ViewBindings.findChildViewById<ImageButton>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoBotonPagar
                    val botonPagar = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoLayout
                    val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoNumero
                    val numero = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjeta_de_credito_separador2
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjeta_de_credito_separador_botones
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaDeCreditoTipo
                    val tipo = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    ProductoCardBinding(
                        view as MaterialCardView, botonFlecha, botonPagar, botonDetalle, numero, tipo
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
                TarjetaDeCreditoViewHolder(binding)
            }
            LayoutIds.viewholder_tarjeta_prepagada -> {
                val view = inflater.inflate(viewType, parent, false)
                // Último id buscado, para el mensaje de error
                var id = ResourceIds.barrier_tarjeta_prepagada_top
                // Runs the same lookup sequence for the prepaid card layout. This layout has one
                // more separator to check, and its detail button is only checked for presence.
                val binding = run enlazar@{
                    ViewBindings.findChildViewById<Barrier>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaBotonDetalle
                    ViewBindings.findChildViewById<TextView>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaBotonModificarEstatus
                    val botonModificarEstatus = ViewBindings.findChildViewById<ImageButton>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaBotonRecargar
                    val botonRecargar = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaLayout
                    val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaNumero
                    val numero = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaSaldoMonto
                    val saldo = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaSaldoTitulo
                    ViewBindings.findChildViewById<TextView>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjeta_prepagada_separador1
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjeta_prepagada_separador2
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjeta_prepagada_separador_botones
                    ViewBindings.findChildViewById<View>(view, id) ?: return@enlazar null
                    id = ResourceIds.tarjetaPrepagadaTipo
                    val tipo = ViewBindings.findChildViewById<TextView>(view, id)
                        ?: return@enlazar null
                    TarjetaPrepagadaBinding(
                        view as MaterialCardView, botonModificarEstatus, botonRecargar, layout,
                        numero, saldo, tipo
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
                ProductoViewHolder(binding)
            }
            LayoutIds.viewholder_consultar_tarjetas_prepagadas -> {
                val view = inflater.inflate(viewType, parent, false)
                // The placeholder row needs only one child, so the code looks it up once and
                // throws at once, with no running id.
                val id = ResourceIds.tarjetaPrepagadaBotonConsultarTarjetas
                val boton = ViewBindings.findChildViewById<MaterialButton>(view, id)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(id)
                    )
                // The root must be a LinearLayout, and the button found above becomes the
                // binding's second view.
                ConsultarTarjetasViewHolder(ProgressTextBinding(view as LinearLayout, boton))
            }

            else -> throw IllegalArgumentException("Tipo de vista $viewType no definido para ProductoAdapter.")
        }

    }

    /**
     * Each branch casts the item at position to the type that getItemViewType tied to this
     * holder's layout. If productos is replaced without notifying the adapter, a recycled holder
     * can meet an item of another type and the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val clickListener = accionListener

        when (holder) {
            is CuentaViewHolder -> {

                // A CuentaViewHolder is only created for viewholder_cuenta, which getItemViewType
                // returns only for CuentaBancaria.
                val producto = productos[position] as CuentaBancaria

                val binding = holder.binding

                binding.descripcion.apply {
                    text = producto.descripcion
                    // Selecting a TextView is what lets a marquee-ellipsized label scroll; without
                    // it a long description stays cut off.
                    isSelected = true
                }

                binding.numeroOBotonDetalle.text = producto.numeroEnmascarado()

                // getSaldoDisponible supplies the available balance, and formateadoConMoneda turns
                // it into the text shown on the card.
                binding.saldoONumero.text = producto.getSaldoDisponible().formateadoConMoneda()

                // Clic
                val flecha = 1
                val compartir = 2
                val boton = 0

                // Each CuentaClickListener gets the same product plus a different integer, so the
                // listener can tell which control was pressed.
                binding.botonDetalleOPagar.setOnClick(CuentaClickListener(
                    clickListener, producto, boton
                ))

                // Holders are recycled between rows, so the icon and the handler are set on every
                // bind. This stops a row from keeping the icon or handler of a previous account.
                binding.botonCompartirOFlecha.apply {
                    // Foreign-currency accounts get the chevron icon and code 1. All other
                    // accounts get the share icon and code 2.
                    if (producto.isMonedaExtranjera) {
                        setImageResource(DrawableIds.ic_chevron_right_black_24dp)
                        setOnClick(CuentaClickListener(
                            clickListener, producto, flecha
                        ))
                    } else {
                        setImageResource(DrawableIds.ic_share_black_24dp)
                        setOnClick(CuentaClickListener(
                            clickListener, producto, compartir
                        ))
                    }
                }
            }
            is TarjetaDeCreditoViewHolder -> {
                // The credit card card shows no balance, and its masked number goes into the view
                // the binding calls saldoONumero.
                val producto = productos[position] as TarjetaDeCredito

                val binding = holder.binding

                binding.descripcion.apply {
                    text = producto.descripcion
                    isSelected = true
                }

                binding.saldoONumero.text = producto.numeroEnmascarado()

                val boton = 0
                val botonFlecha = 2

                // The three controls get codes 0, 1 and 2 in turn, all passed to
                // TarjetaCreditoClickListener with the same product.
                binding.numeroOBotonDetalle.setOnClick(TarjetaCreditoClickListener(
                    clickListener, producto, boton
                ))

                binding.botonDetalleOPagar.setOnClick(TarjetaCreditoClickListener(
                    clickListener, producto, 1
                ))

                binding.botonCompartirOFlecha.setOnClick(TarjetaCreditoClickListener(
                    clickListener, producto, botonFlecha
                ))
            }
            is ProductoViewHolder -> {
                // ProductoViewHolder is only built from the prepaid card layout, so its item is
                // always treated as a TarjetaPrepagada.
                val producto = productos[position] as TarjetaPrepagada

                val binding = holder.binding

                binding.descripcion.apply {
                    text = producto.descripcion
                    isSelected = true
                }

                binding.numero.text = producto.numeroEnmascarado()

                binding.saldo.text = producto.saldo.formateadoConMoneda()

                val boton = 0
                val botonCandado = 2

                // The detail button gets code 0 and the recharge button code 1. The lock button
                // below gets code 2.
                binding.botonDetalle.setOnClick(TarjetaPrepagadaClickListener(
                    clickListener, producto, boton
                ))

                binding.botonRecargar.setOnClick(TarjetaPrepagadaClickListener(
                    clickListener, producto, 1
                ))

                binding.botonCandado.apply {

                    // The when is an expression over StatusCandado with no else, so adding a
                    // constant to that enum will not compile until this mapping covers it.
                    // NO_PERMITIDO gives a grey closed lock, INACTIVO a red closed lock and ACTIVO
                    // a green open lock.
                    val imagen = when (producto.statusCandado) {

                        TarjetaPrepagada.StatusCandado.NO_PERMITIDO -> {
                            DrawableIds.ic_banesco_candado_cerrado_gris_24dp
                        }
                        TarjetaPrepagada.StatusCandado.INACTIVO -> {
                            DrawableIds.ic_banesco_candado_cerrado_rojo_24dp
                        }
                        TarjetaPrepagada.StatusCandado.ACTIVO -> {
                            DrawableIds.ic_banesco_candado_abierto_verde_24dp
                        }
                    }

                    // The lock icon is set again on every bind, so a recycled row shows the
                    // current card's status.
                    setImageResource(imagen)

                    setOnClick(TarjetaPrepagadaClickListener(
                        clickListener, producto, botonCandado
                    ))
                }
            }
            is ConsultarTarjetasViewHolder -> {
                // The placeholder row carries no data. The cast only gives the click handler the
                // exact item to pass back.
                val producto = productos[position] as ProductoVacio

                (holder.binding.rootView as MaterialButton).setOnClick {
                    // This row calls the callback directly with a fixed Accion instead of going
                    // through one of the integer-coded listener classes.
                    clickListener(producto, Accion.CONSULTAR_TARJETAS_PREPAGADAS)
                }
            }
        }
    }

}
