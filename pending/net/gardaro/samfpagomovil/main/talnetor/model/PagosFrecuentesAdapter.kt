package net.gardaro.samfpagomovil.main.talnetor.model

import app.adapter.AdapterFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import extensiones.formatPhone
import extensiones.html
import extensiones.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.databinding.ViewholderTortalixBinding

/**
 * listaBancos is only used to turn codigoBanco into a display name. The rows themselves come from
 * pagosFrecuentesFiltrados, which the filter replaces.
 */
class PagosFrecuentesAdapter(
    internal val listaBancos: List<Banco>,
    private val accionListener: (TortaLix, Accion) -> Unit
) : RecyclerView.Adapter<TortaLixViewHolder>(), Filterable {
    enum class Accion {
        ELIMINAR_PAGO_FRECUENTE, REALIZAR_PAGO
    }

    internal val mostrarEliminar = true

    /**
     * The count and every position refer to the filtered list, never to pagosFrecuentesOriginales.
     */
    override fun getItemCount(): Int {
        return pagosFrecuentesFiltrados.size
    }

    /**
     * The id comes from the item's hashCode, so two equal items get the same id.
     */
    override fun getItemId(position: Int): Long {
        return pagosFrecuentesFiltrados[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: TortaLixViewHolder, position: Int) {
        val tortaLix = pagosFrecuentesFiltrados[position]

        holder.binding.also { view ->
            view.tortaLixTextoAlias.text = tortaLix.alias
            // When no bank matches codigoBanco, the name argument is null; it is passed to the
            // format as null rather than throwing.
            view.tortaLixTextoBanco.text = view.tortaLixTextoBanco.resources.html(
                stringResource = R.string.pagos_frecuentes_item_banco,
                formatArgs = *arrayOf(
                    listaBancos.firstOrNull { it.codigo == tortaLix.codigoBanco }
                        ?.nombre
                )
            )
            view.tortaLixTextoTelefono.text = view.tortaLixTextoTelefono.resources.html(
                stringResource = R.string.pagos_frecuentes_item_telefono,
                formatArgs = *arrayOf(
                    tortaLix.telefono.formatPhone()
                )
            )
            with(view.tortaLixTextoIdentificacion) {
                // VENEZOLANO and EXTRANJERO share the cedula label. The when is exhaustive over
                // Identificacion.Tipo, so a new tipo will not compile here until it is given a
                // label.
                val cedulaRes = when (tortaLix.identificacion.tipo) {
                    Identificacion.Tipo.VENEZOLANO -> R.string.pagos_frecuentes_item_identificacion_cedula
                    Identificacion.Tipo.EXTRANJERO -> R.string.pagos_frecuentes_item_identificacion_cedula
                    Identificacion.Tipo.PASAPORTE -> R.string.pagos_frecuentes_item_identificacion_pasaporte
                    Identificacion.Tipo.FIRMA_PERSONAL -> R.string.pagos_frecuentes_item_identificacion_firma_personal
                    Identificacion.Tipo.COMUNA -> R.string.pagos_frecuentes_item_identificacion_comuna
                    Identificacion.Tipo.JURIDICO -> R.string.pagos_frecuentes_item_identificacion_rif
                    Identificacion.Tipo.GOBIERNO -> R.string.pagos_frecuentes_item_identificacion_gobierno
                }
                text = resources.html(cedulaRes, tortaLix.identificacion.estilizado)
            }
            if (mostrarEliminar) {
                view.tortaLixBotonMas.setOnClick(
                    action = TortaLixClickListener(
                        accionListener = accionListener,
                        tortaLix = tortaLix,
                        tipoAccion = TortaLixClickListener.TIPO_ACCION_ELIMINAR
                    )
                )
            } else {
                view.tortaLixBotonMas.visibility = View.GONE
            }
            // Listeners are rebuilt on every bind, so a recycled row never keeps the item it
            // showed before.
            view.tortaLixLayout.setOnClick(
                action = TortaLixClickListener(
                    accionListener = accionListener,
                    tortaLix = tortaLix,
                    tipoAccion = TortaLixClickListener.TIPO_ACCION_REALIZAR_PAGO
                )
            )
        }
    }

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
     * These are internal so AdapterFilter can read and replace them.
     */
    internal var textoBusqueda: String = ""
    internal var pagosFrecuentesOriginales: List<TortaLix> = emptyList()
    /**
     * Starts as the same empty list object as pagosFrecuentesOriginales; assigning originales
     * later does not change this list.
     */
    internal var pagosFrecuentesFiltrados = pagosFrecuentesOriginales

    override fun getFilter(): Filter {
        // A new AdapterFilter is created on every call.
        return AdapterFilter(this, 3)
    }
}
