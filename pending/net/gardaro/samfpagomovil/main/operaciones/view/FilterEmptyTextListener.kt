/*
 * Toggles the empty-list text after a filter pass: which decides how target is cast, 0 for the
 * list fragment and any other value for the dialog binding, so a mismatched target throws
 * ClassCastException.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.widget.Filter
import androidx.core.view.isVisible
import app.ui.binding.DialogListaMensajesViewBinding

/** Muestra el texto de lista vacía cuando el filtro no devuelve resultados. */
class FilterEmptyTextListener(private val which: Int, private val target: Any) : Filter.FilterListener {
    override fun onFilterComplete(count: Int) {
        when (which) {
            // Zero results shows the text, while a count such as 3 hides it again.
            0 -> (target as ListaOperacionesFragment).binding.listaOperacionesTextoVacio.isVisible = count <= 0
            else -> (target as DialogListaMensajesViewBinding).listaOperacionesTextoVacio.isVisible = count <= 0
        }
    }
}
