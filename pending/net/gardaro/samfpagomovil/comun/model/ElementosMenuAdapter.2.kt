package net.gardaro.samfpagomovil.comun.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.ViewholderElementoMenuBinding
import app.coroutines.DispatchingFunctionReference
import resources.R
import R0.D_2
import R0.d0
import Z6.d_2

/**
 * Every item whose id equals idSeleccionado starts selected. If none matches, no item is
 * highlighted, and if several match, all of them are.
 */
class ElementosMenuAdapter(
    items: List<ElementoMenu>,
    idSeleccionado: Int,
    private val accionSeleccionar: DispatchingFunctionReference,
) : D_2() {
    /**
     * Built once from items. isSeleccionado is a var so the selection can change without
     * rebuilding the list.
     */
    val estados = items.map {
        Estado(it).apply {
            if (elementoMenu.id == idSeleccionado) {
                isSeleccionado = true
            }
        }
    }

    /**
     * Views are looked up one after another, and the first one that is absent ends the chain.
     */
    override fun f(parent: ViewGroup, viewType: Int): d0 {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_elemento_menu, parent, false)
        // Se enlaza cada vista del layout; si falta alguna se informa su id
        var idFaltante = R.id.elementoMenuBackground
        val elementoMenuBackground = d_2.X(view, idFaltante) as ConstraintLayout?
        if (elementoMenuBackground != null) {
            idFaltante = R.id.elementoMenuFondoImagen
            val elementoMenuFondoImagen = d_2.X(view, idFaltante) as ImageView?
            if (elementoMenuFondoImagen != null) {
                idFaltante = R.id.elementoMenuImagen
                val elementoMenuImagen = d_2.X(view, idFaltante) as ImageView?
                if (elementoMenuImagen != null) {
                    idFaltante = R.id.elementoMenuNombre
                    val elementoMenuNombre = d_2.X(view, idFaltante) as TextView?
                    if (elementoMenuNombre != null) {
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
        // Reached only when a lookup returned null. idFaltante still holds that id, so the message
        // names the view that failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(idFaltante))
    }

    override fun e(holder: d0, position: Int) {
        (holder as ItemViewHolder).bind(estados[position], accionSeleccionar)
    }

    override fun a(): Int = estados.size

    /**
     * The stable id is the menu item's id, so two items with the same id report the same value.
     */
    override fun b(position: Int): Long = estados[position].elementoMenu.id.toLong()

    class Estado(
        val elementoMenu: ElementoMenu,
        var isSeleccionado: Boolean = false,
    )

    // ViewHolder

    private class ItemViewHolder(
        private val binding: ViewholderElementoMenuBinding,
    ) : d0(binding.rootView) {
        fun bind(estado: Estado, accionSeleccionar: DispatchingFunctionReference) {
            // El click listener se tiene que setear cada vez que el ViewHolder es reutilizado
            with(binding) {
                elementoMenuBackground.setOnClickListener {
                    accionSeleccionar.invoke(estado)
                }
                // Selection drives both the background image state and the title colour, so both
                // are set on every bind to undo a previous item's look.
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
