/*
 * Shows ElementoMenu entries in a RecyclerView, highlighting the selected one and reporting taps
 * through a callback. The constructor wraps each item in an Estado and flags the one matching
 * idSeleccionado. onCreateViewHolder inflates the row and looks up its four child views by hand
 * into a ViewholderElementoMenuBinding. onBindViewHolder passes the Estado at that position and
 * the callback to ItemViewHolder.bind, which sets the icon, title, selected state and text colour.
 * A tap only invokes the callback; nothing in this class ever changes isSeleccionado after
 * construction.
 */
package net.gardaro.samfpagomovil.comun.model

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Keep
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import net.gardaro.samfpagomovil.R

class ElementosMenuAdapter(
    items: List<ElementoMenu>,
    idSeleccionado: Int,
    private val accionSeleccionar: (ElementoMenu) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every Estado whose id equals idSeleccionado starts selected. Duplicate ids therefore mark
     * several rows, and an id found in no item marks none.
     */
    val estados = items.map {
        Estado(it).apply {
            if (elementoMenu.id == idSeleccionado) {
                isSeleccionado = true
            }
        }
    }

    /**
     * viewType is ignored because every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_elemento_menu, parent, false)
        // Se enlaza cada vista del layout; si falta alguna se informa su id
        var idFaltante = R.id.elementoMenuBackground
        val elementoMenuBackground = ViewBindings.findChildViewById<View>(view, idFaltante) as ConstraintLayout?
        if (elementoMenuBackground != null) {
            idFaltante = R.id.elementoMenuFondoImagen
            val elementoMenuFondoImagen = ViewBindings.findChildViewById<View>(view, idFaltante) as ImageView?
            if (elementoMenuFondoImagen != null) {
                idFaltante = R.id.elementoMenuImagen
                val elementoMenuImagen = ViewBindings.findChildViewById<View>(view, idFaltante) as ImageView?
                if (elementoMenuImagen != null) {
                    idFaltante = R.id.elementoMenuNombre
                    val elementoMenuNombre = ViewBindings.findChildViewById<View>(view, idFaltante) as TextView?
                    if (elementoMenuNombre != null) {
                        // The `as ConstraintLayout` cast on the inflated root throws
                        // ClassCastException if the layout's root is a different view type.
                        return ItemViewHolder(
                            ViewholderElementoMenuBinding(
                                view as ConstraintLayout,
                                elementoMenuBackground,
                                elementoMenuFondoImagen,
                                elementoMenuImagen,
                                elementoMenuNombre,
                            ),
                        )
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. getResourceName turns the numeric
        // idFaltante into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(idFaltante))
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(estados[position], accionSeleccionar)
    }

    override fun getItemCount(): Int = estados.size

    /**
     * RecyclerView uses this id only when stable ids are enabled, and this class never enables
     * them itself.
     */
    override fun getItemId(position: Int): Long = estados[position].elementoMenu.id.toLong()

    /** Wraps a menu element together with its selection state. */
    @Keep
    data class Estado(
        val elementoMenu: ElementoMenu,
        var isSeleccionado: Boolean = false
    )

    // ViewHolder

    private class ItemViewHolder(
        private val binding: ViewholderElementoMenuBinding,
    ) : RecyclerView.ViewHolder(binding.rootView) {
        // The click listener captures this estado, so a tap always reports the element most
        // recently bound to this holder, even after recycling.
        fun bind(estado: Estado, accionSeleccionar: (ElementoMenu) -> Unit) {
            // El click listener se tiene que setear cada vez que el ViewHolder es reutilizado
            with(binding) {
                elementoMenuBackground.setOnClickListener {
                    accionSeleccionar.invoke(estado.elementoMenu)
                }
                // The selected state on the background image and the colour choice below both
                // follow isSeleccionado; for example, a selected row shows its title in
                // verdeDayNight.
                elementoMenuFondoImagen.isSelected = estado.isSeleccionado
                elementoMenuImagen.setImageResource(estado.elementoMenu.icono)
                elementoMenuNombre.run {
                    setText(estado.elementoMenu.titulo)
                    setTextColor(
                        binding.rootView.context.getColor(if (estado.isSeleccionado) R.color.verdeDayNight else R.color.textViewColor),
                    )
                }
            }
        }
    }
}

/** Views of viewholder_elemento_menu. */
private class ViewholderElementoMenuBinding(
    val rootView: ConstraintLayout,
    val elementoMenuBackground: ConstraintLayout,
    val elementoMenuFondoImagen: ImageView,
    val elementoMenuImagen: ImageView,
    val elementoMenuNombre: TextView,
)
