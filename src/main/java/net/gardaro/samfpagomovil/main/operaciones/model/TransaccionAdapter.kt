/*
 * Feeds a RecyclerView with a flat list that mixes HeaderMes rows and Transaccion rows, using each
 * row's layout resource id as its view type. Binding reads only listaFiltrada, which the filter
 * replaces before calling notifyDataSetChanged. tipoAdapter switches the display:
 * CONSULTA_OPERACIONES adds the bank description, placeholders and status icons, and
 * BANCA_MOVIL_TDC hides the reference number. Taps on either row kind pass the bound item to
 * listener.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.widget.Filter
import app.extensions.parseAmount
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConstraintBinding
import app.ui.binding.TransaccionBinding
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.main.operaciones.model.`MovimientosAdapter$Tipo` as MovimientosAdapterTipo
import net.gardaro.samfpagomovil.R

/**
 * Adaptador para los [ConstraintLayout] de [HeaderMes] y
 * [net.gardaro.samfpagomovil.main.operaciones.model.Transaccion].
 */
class TransaccionAdapter(
    listaOriginal: List<Identificable>,
    val listener: ((Identificable) -> Unit)?,
    val tipoAdapter: MovimientosAdapterTipo
) : RecyclerView.Adapter<BaseViewHolder>(), Filterable {

    var listaOriginal = listaOriginal
    /**
     * This starts as the same list as listaOriginal. Assigning a new listaOriginal later leaves
     * listaFiltrada on the old list until the filter runs again.
     */
    var listaFiltrada = this.listaOriginal
    /**
     * Holds the last non-blank constraint text, and is reset to "" when the constraint is blank.
     */
    var filtro: String = ""

    /**
     * viewType is the layout id returned by getItemViewType, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            R.layout.viewholder_header_mes -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewholder_header_mes, parent, false)
                    .let(TransaccionBinding::bind)
                    .let(::TransaccionViewHolder)
            R.layout.viewholder_transaccion -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewholder_transaccion, parent, false)
                    .let(ConstraintBinding::bind)
                    .let(::ConstraintViewHolder)
            else -> throw IllegalArgumentException("Tipo de vista $viewType no definido para TransaccionAdapter.")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {

            is ConstraintViewHolder -> {
                // The cast holds because getItemViewType gives this holder type only to
                // Transaccion items at the same position.
                val transaccion = listaFiltrada[position] as Transaccion
                with(holder.binding) {

                    if (tipoAdapter == MovimientosAdapterTipo.CONSULTA_OPERACIONES) {
                        with(transaccionDescripcionBanco) {
                            text = transaccion.descripcionBanco.ifBlank { "---" }
                            visibility = View.VISIBLE
                            isSelected = true
                        }
                    }

                    with(transaccionConcepto) {
                        text = transaccion.conceptoUsuario
                        // The "---" placeholder for a blank concept applies only to
                        // CONSULTA_OPERACIONES; other types show the blank text.
                        if (tipoAdapter == MovimientosAdapterTipo.CONSULTA_OPERACIONES && transaccion.conceptoUsuario.isBlank())
                            text = "---"
                    }

                    with(transaccionFechaHoraReferencia) {
                        // With fechaHora F and numero "123", the text is "F\n123". A FECHA_DUMMY
                        // date gives "\n123", and a blank number adds nothing. Under
                        // BANCA_MOVIL_TDC, only the date part is shown.
                        text = (if (transaccion.fechaHora == Transaccion.FECHA_DUMMY) "" else transaccion.fechaHora) +
                                (transaccion.numero
                                        .takeIf(String::isNotBlank)
                                        ?.let { "\n$it" }
                                        .orEmpty()
                                        .takeIf { tipoAdapter != MovimientosAdapterTipo.BANCA_MOVIL_TDC }
                                        .orEmpty())
                    }

                    with(transaccionMonto) {
                        text = transaccion.monto.formateadoConMoneda()
                        setTextColor(context.getColor(when (transaccion.signo) {
                            Transaccion.Signo.SALIENTE -> R.color.banescoRojoSec
                            Transaccion.Signo.ENTRANTE -> R.color.textViewColor
                        }))
                    }

                    with(transaccionImageViewSigno) {
                        // In CONSULTA_OPERACIONES the icon follows the status; every other adapter
                        // type uses the sign instead.
                        background = context.getDrawable(when {
                            tipoAdapter == MovimientosAdapterTipo.CONSULTA_OPERACIONES -> {
                                when (transaccion.status) {
                                    ResultadoOperacion.Status.EXITOSA -> R.drawable.ic_banesco_pago_exitoso
                                    ResultadoOperacion.Status.EN_PROCESO -> R.drawable.ic_banesco_pago_en_proceso
                                    ResultadoOperacion.Status.FALLIDA -> R.drawable.ic_banesco_pago_fallido
                                }
                            }
                            else -> {
                                when (transaccion.signo) {
                                    Transaccion.Signo.SALIENTE -> R.drawable.banesco_signo_menos
                                    Transaccion.Signo.ENTRANTE -> R.drawable.banesco_signo_mas
                                }
                            }
                        })
                    }

                    // The click handler is attached only when a listener was supplied.
                    listener?.let { onClick -> transaccionLayout.setOnClick { onClick(transaccion) } }
                }
            }

            is TransaccionViewHolder -> {
                val headerMes = listaFiltrada[position] as HeaderMes
                with(holder.binding) {
                    textoMes.text = headerMes.titulo
                    // The arrow is turned 90 degrees while the month is expanded.
                    headerMesImageViewFlecha.rotation = if (headerMes.isExpandido) 90f else 0f
                    listener?.let { onClick -> headerMesLayout.setOnClick { onClick(headerMes) } }
                }
            }
        }
    }

    /**
     * This when has no else, so it must cover every Identificable subtype. A new subtype needs a
     * branch here and a matching layout case in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (listaFiltrada[position]) {
        is Transaccion -> R.layout.viewholder_transaccion
        is HeaderMes -> R.layout.viewholder_header_mes
    }

    override fun getItemCount() = listaFiltrada.size

    override fun getItemId(position: Int) = listaFiltrada[position].id

    /**
     * Keeps month headers, and the movements whose words of concept or bank description contain
     * the text, whose concept or reference contains it, or whose amount ends in the amount typed.
     */
    override fun getFilter(): Filter = filtroMovimientos

    /**
     * The lazy delegate creates one Filter, and every getFilter call returns that same instance.
     */
    private val filtroMovimientos: Filter by lazy { object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val adapterTran = this@TransaccionAdapter
            // A blank constraint restores the full original list.
            if (constraint.isNullOrBlank()) {
                adapterTran.filtro = ""
                return FilterResults().apply {
                    values = adapterTran.listaOriginal
                    count = adapterTran.listaOriginal.size
                }
            }
            adapterTran.filtro = constraint.toString()
            // Headers always pass, so a month header stays visible even when none of its movements
            // match.
            val filtered = adapterTran.listaOriginal.filter { item ->
                if (item is HeaderMes) return@filter true
                // Any non-header item is taken to be a Transaccion. The amount test compares
                // strings, so scale counts: if valor is 1250.50 and the typed text parses to
                // 50.50, it matches, while a parse to 0.5 gives "0.5" and does not match. A parse
                // failure counts as no match.
                item as Transaccion
                (item.conceptoUsuario.split(" ") + item.descripcionBanco.split(" ")).any { it.contains(constraint, ignoreCase = true) } ||
                    item.conceptoUsuario.contains(constraint, ignoreCase = true) ||
                    item.numero.contains(constraint, ignoreCase = true) ||
                    runCatching { item.monto.valor.toPlainString().endsWith(constraint.toString().parseAmount().toPlainString()) }.getOrDefault(false)
            }
            return FilterResults().apply {
                values = filtered
                count = filtered.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Null results fall back to listaOriginal, and notifyDataSetChanged then redraws every
            // row.
            listaFiltrada = if (results == null) listaOriginal else results.values as List<Identificable>
            notifyDataSetChanged()
        }
    } }

}
