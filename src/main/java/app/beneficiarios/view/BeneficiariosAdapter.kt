/*
 * Binds Beneficiario rows into a RecyclerView, one card per row. Rows always come from
 * filteredItems, which starts as the constructor's items and is swapped by actualizarLista; the
 * count, ids and binding all read it. onCreateViewHolder checks that every needed child view
 * exists and wraps them in a BeneficiarioBinding, and onBindViewHolder fills the alias, bank and
 * number text by beneficiary type. Taps go to the listener through BeneficiarioClickListener,
 * tagged ELIMINAR from the delete button or SELECCIONAR from the row body.
 */
package app.beneficiarios.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.BeneficiarioBinding
import app.extensions.formatAccount20
import app.extensions.formatCardNumber
import app.extensions.formatHtmlResource
import app.extensions.formatPhone
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.main.beneficiarios.model.`BeneficiariosAdapter$Accion` as Accion
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.material.card.MaterialCardView
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.BeneficiarioViewHolder
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio

class BeneficiariosAdapter(
    var items: List<Beneficiario>,
    private val listener: (Beneficiario, Accion) -> Unit,
    private val showDeleteButton: Boolean,
    private val showCurrency: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var filterText: String = ""
    /**
     * Starts as the same list as items; assigning items later does not change it, only
     * actualizarLista does.
     */
    var filteredItems: List<Beneficiario> = items

    override fun getItemId(i: Int): Long {
        // The id comes from the hashCode of the beneficiary at the filtered position, so two rows
        // with equal hashes share an id.
        return filteredItems.get(i).hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return this.filteredItems.size
    }

    /** Shows [lista] (the view model's search result) in place of the rows shown. */
    fun actualizarLista(lista: List<Beneficiario>) {
        filteredItems = lista
        // Redraws every row because no finer change notice is computed; without it the view would
        // keep the old count and contents.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int,
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; viewGroup only
        // supplies layout params.
        val inflate = LayoutInflater.from(viewGroup.getContext())
            .inflate(LayoutIds.viewholder_beneficiario, viewGroup, false)
        // Id of the first child view that could not be found
        val missingId: Int
        // Children are looked up in a fixed order and only the first missing one is reported, e.g.
        // if both the alias and bank views are absent the exception names beneficiarioTextoAlias.
        val deleteButton : ImageButton? = ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiarioBotonEliminar) as ImageButton?
        if(deleteButton != null) {
            val layout : ConstraintLayout? = ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiarioLayout) as ConstraintLayout?
            if(layout != null) {
                // The separator must exist but is not kept in the binding.
                if(ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiario_separador) != null) {
                    val aliasText : TextView? = ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiarioTextoAlias) as TextView?
                    if(aliasText != null) {
                        val bankText : TextView? = ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiarioTextoBanco) as TextView?
                        if(bankText != null) {
                            val numberText : TextView? = ViewBindings.findChildViewById<View>(inflate, ResourceIds.beneficiarioTextoNumero) as TextView?
                            if(numberText != null) {
                                // The root view is cast to MaterialCardView, so a layout with
                                // another root type fails here with a ClassCastException.
                                return BeneficiarioViewHolder(BeneficiarioBinding(inflate as MaterialCardView, deleteButton, layout, aliasText, bankText, numberText))
                            }
                            else {
                                missingId = ResourceIds.beneficiarioTextoNumero
                            }
                        }
                        else {
                            missingId = ResourceIds.beneficiarioTextoBanco
                        }
                    }
                    else {
                        missingId = ResourceIds.beneficiarioTextoAlias
                    }
                }
                else {
                    missingId = ResourceIds.beneficiario_separador
                }
            }
            else {
                missingId = ResourceIds.beneficiarioLayout
            }
        }
        else {
            missingId = ResourceIds.beneficiarioBotonEliminar
        }
        // Reached only when a lookup failed; missingId is assigned exactly once on each such path.
        throw NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(missingId))
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i: Int,
    ) {
        val beneficiarioViewHolder = viewHolder as BeneficiarioViewHolder
        val beneficiario: Beneficiario = this.filteredItems[i]
        val callback = this.listener
        val binding: BeneficiarioBinding = beneficiarioViewHolder.binding
        val textAlias : TextView = binding.aliasText
        val num: TextView = binding.numberText
        val banco : TextView = binding.bankText
        textAlias.text = beneficiario.alias
        // Each branch sets banco's visibility and num's text because recycled holders keep the
        // previous row's state; 0 is View.VISIBLE and 8 is View.GONE.
        when (beneficiario.tipoBeneficiario) {
            Beneficiario.Tipo.TRANSFERENCIA, Beneficiario.Tipo.PAGO_TDC, Beneficiario.Tipo.COBRO -> {
                // Only a TRANSFERENCIA with showCurrency true shows currency and identification;
                // PAGO_TDC, COBRO and a TRANSFERENCIA without showCurrency fall to the
                // bank-and-number layout.
                if (this.showCurrency && beneficiario.tipoBeneficiario == TRANSFERENCIA) {
                    banco.visibility = 0
                    banco.setText(
                        formatHtmlResource(
                            banco.getResources(),
                            BEN_ITEM_MONEDA,
                            beneficiario.moneda.formateada
                        )
                    )
                    val identificacion: Identificacion = beneficiario.identificacion
                    num.setText(
                        BeneficiarioViewHolder.bindIdentificacion(
                            identificacion,
                            num.getResources()
                        )
                    )
                } else {
                    banco.visibility = 0
                    banco.setText(
                        formatHtmlResource(
                            banco.getResources(),
                            BEN_ITEM_BANCO,
                            beneficiario.nombreBanco
                        )
                    )
                    val tipo : CharSequence
                    // PAGO_TDC shows the credit card number; TRANSFERENCIA and COBRO reaching here
                    // show numeroCuenta formatted by formatAccount20.
                    if (beneficiario.tipoBeneficiario === PAGO_TDC) {
                        tipo = formatHtmlResource(
                            num.getResources(),
                            BEN_ITEM_NUMERO,
                            beneficiario.numeroTarjetaDeCredito.formatCardNumber()
                        )
                    } else {
                        tipo = formatHtmlResource(
                            num.getResources(),
                            BEN_ITEM_NUMERO,
                            beneficiario.numeroCuenta.formatAccount20()
                        )
                    }
                    num.setText(tipo)
                }
            }
            Beneficiario.Tipo.PAGO_SERVICIO -> {
                // Service payments have no bank line, and GONE also frees its space.
                banco.visibility = 8
                // A beneficiary whose metodoDirectorio matches NETUNO's metodo shows its
                // identification; any other shows a phone built from the two phone fields.
                if (beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo) {
                    val identificacion: Identificacion = beneficiario.identificacion
                    num.setText(
                        BeneficiarioViewHolder.bindIdentificacion(
                            identificacion,
                            num.getResources()
                        )
                    )
                } else {
                    num.setText(
                        formatHtmlResource(
                            num.getResources(),
                            BEN_ITEM_NUMERO,
                            (beneficiario.codigoTelefono + beneficiario.telefonoContrato).formatPhone()
                        )
                    )
                }
            }
            // EXCHANGE always shows currency and identification, whatever showCurrency is.
            Beneficiario.Tipo.EXCHANGE -> {
                banco.visibility = 0
                banco.setText(
                    formatHtmlResource(
                        banco.getResources(),
                        BEN_ITEM_MONEDA,
                        beneficiario.moneda.formateada
                    )
                )
                val identificacion: Identificacion = beneficiario.identificacion
                num.setText(
                    BeneficiarioViewHolder.bindIdentificacion(
                        identificacion,
                        num.getResources()
                    )
                )
            }
        }
        val eliminar: View = binding.deleteButton
        // showDeleteButton is fixed for the adapter's life, so every row takes the same branch and
        // hidden buttons never get a click handler.
        if (this.showDeleteButton) {
            // The 0 tag makes BeneficiarioClickListener report ELIMINAR for the beneficiary
            // captured at this bind.
            eliminar.setOnClick(BeneficiarioClickListener(callback, beneficiario, 0))
        } else {
            eliminar.visibility = 8
        }
        // Tapping the row body reports SELECCIONAR, as any tag other than 0 would.
        binding.layout.setOnClick(BeneficiarioClickListener(callback, beneficiario, 1))
    }

    companion object {
        private val BEN_ITEM_BANCO = StringResources.beneficiarios_item_banco
        private val BEN_ITEM_MONEDA = StringResources.beneficiarios_item_moneda
        private val BEN_ITEM_NUMERO = StringResources.beneficiarios_item_numero
        private val PAGO_TDC = Beneficiario.Tipo.PAGO_TDC
        private val TRANSFERENCIA = Beneficiario.Tipo.TRANSFERENCIA
    }
}
