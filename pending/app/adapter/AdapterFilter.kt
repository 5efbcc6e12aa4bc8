/*
 * Filters the contents of one of several list adapters for search, with the branch chosen by the
 * type passed at construction. performFiltering runs on the Filter worker thread. It records the
 * search text on the adapter and returns either the full source list or the matching subset.
 * publishResults then runs on the UI thread, stores that list in the adapter's filtered field and
 * calls d(). Type 0 instead runs a suggestions query that yields a Cursor, which is handed to b
 * only when it differs from the current one. Every method casts adapter to the class that type
 * selects, so the two must match.
 */
package app.adapter

import android.database.Cursor
import android.util.Log
import android.view.View
import android.widget.Filter
import android.widget.Filterable

import R0.D_2
import app.window.T0_2

import app.beneficiarios.view.BeneficiariosAdapter
import app.extensions.parseAmount

import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.Movimiento
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionAdapter
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.PagosFrecuentesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.NotificacionesAdapter

class AdapterFilter : Filter {
    /**
     * Set by the two-argument constructor and cast in every method, so it must be non-null
     * whenever filtering or string conversion runs.
     */
    @JvmField
    var adapter : Filterable? = null
    /**
     * Selects the branch in every method: 0 for T0_2 suggestions, 1 to 3 for beneficiarios,
     * transacciones and pagos frecuentes, and any other value for notificaciones.
     */
    @JvmField
    val type: Int

    /**
     * Leaves adapter null with type 0, so adapter has to be assigned before any filtering starts.
     */
    constructor() : super() {
        this.type = 0
    }

    /**
     * The adapter must implement Filterable and be of the class that type selects, or the casts
     * here and in the branches throw ClassCastException.
     */
    constructor(adapter: D_2, type: Int) : super() {
        this.type = type
        this.adapter = adapter as Filterable
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults {

        return when (type) {
            0 -> {
                // SuggestionsAdapter
                val suggestionAdapter = adapter as T0_2
                val searchView = suggestionAdapter.z
                val query = constraint?.toString() ?: ""
                // The query runs only while both the search view and its window are visible;
                // otherwise result stays null, count is 0 and publishResults leaves the current
                // cursor in place.
                val result: Cursor? =
                    if (searchView.visibility == View.VISIBLE && searchView.windowVisibility == View.VISIBLE) {
                        try {
                            // reading the count makes the query run on this background thread
                            suggestionAdapter.g(suggestionAdapter.A, query)?.also { it.count }
                        } catch (e: RuntimeException) {
                            // A failing query is logged and treated like no result, so the
                            // exception does not escape the worker thread.
                            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e)
                            null
                        }
                    } else {
                        null
                    }

                FilterResults().apply {
                    if (result != null) {
                        count = result.count
                        values = result
                    } else {
                        count = 0
                        values = null
                    }
                }
            }
            1 -> {
                // BeneficiariosAdapter
                val adapterBeni = adapter as BeneficiariosAdapter

                // A null or whitespace-only constraint clears the stored text and returns the
                // items list itself, not a copy.
                if (constraint.isNullOrBlank()) {
                    adapterBeni.filterText = ""
                    FilterResults().apply {
                        values = adapterBeni.items
                        count = adapterBeni.items.size
                    }
                } else {
                    // The raw constraint is stored on the adapter here, on the worker thread,
                    // before publishResults runs.
                    adapterBeni.filterText = constraint.toString()
                    // An item matches when alias or nombre contains the text ignoring case, or
                    // when any space-separated word of either starts with it; for "ana", a nombre
                    // of "Juana Diaz" matches by containment.
                    val filtered = adapterBeni.items.filter { item ->
                        item.alias.contains(constraint, ignoreCase = true) ||
                                item.nombre.contains(constraint, ignoreCase = true) ||
                                (item.alias.split(" ") + item.nombre.split(" ")).any { it ->
                                    it.startsWith(constraint, ignoreCase = true)
                                }
                    }
                    FilterResults().apply {
                        values = filtered
                        count = filtered.size
                    }
                }
            }
            2 -> {
                // TransaccionAdapter
                val adapterTran = adapter as TransaccionAdapter

                if (constraint.isNullOrBlank()) {
                    adapterTran.filtro = ""
                    FilterResults().apply {
                        values = adapterTran.listaOriginal
                        count = adapterTran.listaOriginal.size
                    }
                } else {
                    adapterTran.filtro = constraint.toString()
                    // HeaderMes rows are always kept, so month headers remain even when no
                    // transaction under them matches; every other row is cast to Transaccion.
                    val filtered = adapterTran.listaOriginal.filter { item ->
                        if (item is HeaderMes) return@filter true

                        item as Transaccion

                        (item.conceptoUsuario.split(" ") + item.descripcionBanco.split(" "))
                                .any { it -> it.contains(constraint, ignoreCase = true) } ||
                                item.conceptoUsuario.contains(constraint, ignoreCase = true) ||
                                item.numero.contains(constraint, ignoreCase = true) ||
                                (
                                        try {
                                            // The amount test compares plain strings by suffix: if
                                            // parseAmount gives 50, a monto of 1250 gives "1250",
                                            // which ends with "50", while a monto of scale 2 such
                                            // as 1250.00 gives "1250.00" and does not. Any
                                            // exception, such as text that does not parse, makes
                                            // only this test false.
                                            val cantidadEnteros = parseAmount(constraint.toString()).toPlainString()
                                            val montoEnteros = item.monto.valor.toPlainString()
                                            montoEnteros.endsWith(cantidadEnteros, ignoreCase = false)
                                        } catch (e: Exception) {
                                            false
                                        }
                                )
                    }

                    FilterResults().apply {
                        values = filtered
                        count = filtered.size
                    }
                }
            }
            3 -> {
                // PagosFrecuentesAdapter
                val filterAdapterPagoF = adapter as PagosFrecuentesAdapter

                if (constraint.isNullOrBlank()) {
                    filterAdapterPagoF.textoBusqueda = ""
                    FilterResults().apply {
                        values = filterAdapterPagoF.pagosFrecuentesOriginales
                        count = filterAdapterPagoF.pagosFrecuentesOriginales.size
                    }
                } else {
                    filterAdapterPagoF.textoBusqueda = constraint.toString()
                    // Only alias is searched here, as a word prefix or as a case-insensitive
                    // substring anywhere in it.
                    val filtered = filterAdapterPagoF.pagosFrecuentesOriginales.filter { item ->
                        item.alias.split(" ").any { word ->
                            word.startsWith(constraint, ignoreCase = true)
                        } || item.alias.contains(constraint, ignoreCase = true)
                    }
                    FilterResults().apply {
                        values = filtered
                        count = filtered.size
                    }
                }
            }
            else -> {
                // NotificacionesAdapter
                val notiAdapter = adapter as NotificacionesAdapter

                if (constraint.isNullOrBlank()) {
                    notiAdapter.filtro = ""
                    FilterResults().apply {
                        values = notiAdapter.notificaciones
                        count = notiAdapter.notificaciones.size
                    }
                } else {
                    val filtroLocal = constraint.toString()
                    notiAdapter.filtro = filtroLocal
                    // A notification is kept when the text appears in titulo or cuerpo, either
                    // anywhere or at the start of any space-separated word.
                    val filtered = notiAdapter.notificaciones.filter { item ->
                        (
                                item.titulo.contains(constraint, ignoreCase = true) ||
                                item.cuerpo.contains(constraint, ignoreCase = true)
                        ) || (item.titulo.split(" ") + item.cuerpo.split(" ")).any { wordIn ->
                                wordIn.startsWith(constraint, ignoreCase = true)
                        }
                    }
                    FilterResults().apply {
                        values = filtered
                        count = filtered.size
                    }
                }
            }
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        when (type) {
            0 -> {
                // SuggestionsAdapter
                val suggestionAdapter = adapter as T0_2
                val oldCursor = suggestionAdapter.r
                val newValues = results!!.values
                // The cursor goes to b only when it is non-null and is not the same object as r,
                // so an empty or repeated result leaves the adapter unchanged.
                if (newValues != null && newValues !== oldCursor) {
                    suggestionAdapter.b(newValues as Cursor)
                }
            }
            1 -> {
                // BeneficiariosAdapter
                val beniAdapter = adapter as BeneficiariosAdapter
                // A null results falls back to the unfiltered items; otherwise values is cast
                // without a check to the list that performFiltering produced.
                val list = if (results == null) beniAdapter.items else results.values as List<Beneficiario>
                beniAdapter.filteredItems = list
                beniAdapter.d()
            }
            2 -> {
                // TransaccionAdapter
                val tranAdapter = adapter as TransaccionAdapter
                val list = if (results == null) tranAdapter.listaOriginal else results.values as List<Movimiento>
                tranAdapter.listaFiltrada = list
                tranAdapter.d()
            }
            3 -> {
                // PagosFrecuentesAdapter
                val pagosFrecuentesAdapter = adapter as PagosFrecuentesAdapter
                val list = if (results == null) pagosFrecuentesAdapter.pagosFrecuentesOriginales else results.values as List<TortaLix>
                pagosFrecuentesAdapter.pagosFrecuentesFiltrados = list
                pagosFrecuentesAdapter.d()
            }
            else -> {
                // NotificacionesAdapter
                val notiAdapter = adapter as NotificacionesAdapter
                val list = if (results == null) notiAdapter.notificaciones else results.values as List<Notificacion>
                // Copied into a new ArrayList, so the filtered list is a separate object from both
                // notificaciones and the list held in results.
                notiAdapter.notificacionesFiltradas = ArrayList(list)
                notiAdapter.d()
                // scrollRestorer is one-shot: it is cleared before it is invoked, and it runs only
                // after the new list is in place and d() has been called.
                notiAdapter.scrollRestorer?.let {
                    notiAdapter.scrollRestorer = null
                    it()
                }
            }
        }
    }

    override fun convertResultToString(resultValue: Any?): CharSequence {
        return when (type) {
            0 -> {
                // SuggestionsAdapter
                val suggestionAdapter = adapter as T0_2
                // For type 0, the text for a chosen suggestion comes from c applied to its Cursor;
                // the other types use the Filter default.
                suggestionAdapter.c(resultValue as Cursor?)
            }
            else -> {
                super.convertResultToString(resultValue)
            }
        }
    }
}
