/*
 * Shows frequent payments (TortaLix) in a RecyclerView and filters them by alias. The full set
 * lives in pagosFrecuentesOriginales, and every row-level method reads pagosFrecuentesFiltrados.
 * The Filter computes a subset of the originals, and publishResults swaps that subset in. Each row
 * looks up its bank name in listaBancos and forwards clicks through TortaLixClickListener to
 * accionListener as either a delete action or a pay action.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import app.extensions.formatPhone
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import app.ui.binding.ViewholderTortalixBinding

class PagosFrecuentesAdapter(
    internal val listaBancos: List<Banco>,
    private val accionListener: (TortaLix, Accion) -> Unit
) : RecyclerView.Adapter<TortaLixViewHolder>(), Filterable {
    enum class Accion {
        ELIMINAR_PAGO_FRECUENTE, REALIZAR_PAGO
    }

    internal val mostrarEliminar = true

    /**
     * Counts the filtered list, so rows hidden by a search are not part of the adapter.
     */
    override fun getItemCount(): Int {
        return pagosFrecuentesFiltrados.size
    }

    /**
     * Ids come from the item's hashCode, so two items with equal hashCode share an id.
     */
    override fun getItemId(position: Int): Long {
        return pagosFrecuentesFiltrados[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: TortaLixViewHolder, position: Int) {
        val tortaLix = pagosFrecuentesFiltrados[position]

        holder.binding.also { view ->
            view.tortaLixTextoAlias.text = tortaLix.alias
            // The bank name comes from the first Banco whose codigo matches codigoBanco; with no
            // match, the format argument is null. Resource strings go through html() so their
            // markup renders.
            view.tortaLixTextoBanco.text = html(view.tortaLixTextoBanco.resources.getString(
                R.string.pagos_frecuentes_item_banco,
                *arrayOf(
                    listaBancos.firstOrNull { it.codigo == tortaLix.codigoBanco }
                        ?.nombre
                )
            ))
            view.tortaLixTextoTelefono.text = html(view.tortaLixTextoTelefono.resources.getString(
                R.string.pagos_frecuentes_item_telefono,
                *arrayOf(
                    tortaLix.telefono.formatPhone()
                )
            ))
            with(view.tortaLixTextoIdentificacion) {
                // VENEZOLANO and EXTRANJERO both use the cedula string. The when has no else
                // branch, so it must cover every Tipo, and a new Tipo value breaks compilation
                // here.
                val cedulaRes = when (tortaLix.identificacion.tipo) {
                    Identificacion.Tipo.VENEZOLANO -> R.string.pagos_frecuentes_item_identificacion_cedula
                    Identificacion.Tipo.EXTRANJERO -> R.string.pagos_frecuentes_item_identificacion_cedula
                    Identificacion.Tipo.PASAPORTE -> R.string.pagos_frecuentes_item_identificacion_pasaporte
                    Identificacion.Tipo.JURIDICO -> R.string.pagos_frecuentes_item_identificacion_rif
                    Identificacion.Tipo.GOBIERNO -> R.string.pagos_frecuentes_item_identificacion_gobierno
                }
                text = html(resources.getString(cedulaRes, tortaLix.identificacion.estilizado))
            }
            if (mostrarEliminar) {
                view.tortaLixBotonMas.setOnClick(
                    TortaLixClickListener(
                        accionListener = accionListener,
                        tortaLix = tortaLix,
                        tipoAccion = TortaLixClickListener.TIPO_ACCION_ELIMINAR
                    )
                )
            } else {
                view.tortaLixBotonMas.visibility = View.GONE
            }
            // Tapping the whole row reports REALIZAR_PAGO; the more button reports
            // ELIMINAR_PAGO_FRECUENTE.
            view.tortaLixLayout.setOnClick(
                TortaLixClickListener(
                    accionListener = accionListener,
                    tortaLix = tortaLix,
                    tipoAccion = TortaLixClickListener.TIPO_ACCION_REALIZAR_PAGO
                )
            )
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TortaLixViewHolder {
        return TortaLixViewHolder(
            ViewholderTortalixBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Holds the last search text, which performFiltering writes.
     */
    internal var textoBusqueda: String = ""
    internal var pagosFrecuentesOriginales: List<TortaLix> = emptyList()
    /**
     * Starts as the same empty list as the originals. Assigning pagosFrecuentesOriginales later
     * does not change what is shown until this field is assigned too, either directly or through
     * publishResults.
     */
    internal var pagosFrecuentesFiltrados = pagosFrecuentesOriginales

    // The search by alias (AdapterFilter kind 3): a word of the alias starts with the text, or
    // the alias holds it.
    override fun getFilter(): Filter = filtroAlias

    /**
     * Created on the first getFilter call and reused after that.
     */
    private val filtroAlias: Filter by lazy { object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            textoBusqueda = constraint?.toString().orEmpty()
            // A null or blank constraint returns every original item. Example: the alias "Pago Luz
            // Casa" passes with "lu" because the word Luz starts with it when case is ignored. It
            // also passes with "z c", this time through contains.
            val filtrados = if (constraint.isNullOrBlank()) pagosFrecuentesOriginales else pagosFrecuentesOriginales.filter { item ->
                item.alias.split(" ").any { it.startsWith(constraint, ignoreCase = true) } || item.alias.contains(constraint, ignoreCase = true)
            }
            return FilterResults().apply {
                values = filtrados
                count = filtrados.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null results value falls back to the full original list, and notifyDataSetChanged
            // then redraws every row.
            pagosFrecuentesFiltrados = results?.values as List<TortaLix>? ?: pagosFrecuentesOriginales
            notifyDataSetChanged()
        }
    } }
}

class TortaLixViewHolder(val binding: ViewholderTortalixBinding) : RecyclerView.ViewHolder(binding.root)

/**
 * Parses the HTML with FROM_HTML_MODE_LEGACY.
 */
private fun html(texto: String) = HtmlCompat.fromHtml(texto, HtmlCompat.FROM_HTML_MODE_LEGACY)
