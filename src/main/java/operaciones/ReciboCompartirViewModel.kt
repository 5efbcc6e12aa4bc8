/*
 * Shares a receipt and builds the view its image is drawn from. compartir hands
 * ReceiptImageSaver.renderReceipt to launchLoading along with the compartiendo flag and posts the
 * outcome to estado as a OneShotEvent. That event holds either the result or the Throwable that
 * stopped it. crearVistaRecibo inflates the receipt layout, checks that each required child view
 * is present, fills the text views from a ReciboBanescoPagos, and returns the root layout with a
 * file name. A missing view is reported by its resource name.
 */
package operaciones

import android.app.Application
import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.extensions.launchLoading
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import androidx.viewbinding.ViewBindings as ChildViews
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos

class ReciboCompartirViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Starts false, so no share appears to be running before the first call.
     */
    val compartiendo = MutableLiveData(false)
    val compartiendoObservable get() = compartiendo

    /**
     * Has no initial value, so observers receive nothing until the first share ends.
     */
    val estado = MutableLiveData<OneShotEvent>()
    val estadoObservable get() = estado

    fun compartir(recibo: Parcelable, context: Context, compartirImagen: Boolean) {
        // The outcome, once: the image's (uri, shared) pair, or what stopped it.
        launchLoading(compartiendo, estado) {
            // A failure is not rethrown; the Throwable itself becomes the event's content, so
            // observers must check its type.
            OneShotEvent(runCatching { ReceiptImageSaver.renderReceipt(recibo, this@ReciboCompartirViewModel, context, compartirImagen) }.getOrElse { it })
        }
    }
    companion object {
        const val VERSION_INICIAL = 0
        /**
         * Makes the function callable from Java as a static method of the class.
         */
        @JvmStatic
        fun crearVistaRecibo(viewModel: ReciboCompartirViewModel, pagos: ReciboBanescoPagos, context: Context): Pair<ConstraintLayout, String> {
            // With a null parent and attachToRoot false, the inflated root is returned unattached.
            val view: View = LayoutInflater.from(context).inflate(LayoutIds.compartir_recibo_banesco_pagos, null, false)
            // comprueba que el layout contenga todas las vistas requeridas
            var id = ResourceIds.circulo_blanco_recibo_banesco_pagos_compartir
            // A missing view leaves this block through return@run and falls through to the throw
            // below; only a full match reaches the return, which exits the whole function.
            run {
                // Some views are only checked for presence and are never filled.
                if ((ChildViews.findChildViewById(view, id) as ImageView?) == null) return@run
                id = ResourceIds.contenidoReciboBanescoPagosCompartir
                if ((ChildViews.findChildViewById(view, id) as LinearLayout?) == null) return@run
                id = ResourceIds.imageViewReciboBanescoPagosCompartirStatus
                if ((ChildViews.findChildViewById(view, id) as ImageView?) == null) return@run
                id = ResourceIds.reciboBanescoPagosCompartirCuentaOrigen
                val cuentaOrigen = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirDescripcion
                val descripcion = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirDescripcionTitulo
                if ((ChildViews.findChildViewById(view, id) as TextView?) == null) return@run
                id = ResourceIds.reciboBanescoPagosCompartirDetalleTransaccion
                val detalleTransaccion = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirDetalleTransaccionTitulo
                if ((ChildViews.findChildViewById(view, id) as TextView?) == null) return@run
                id = ResourceIds.reciboBanescoPagosCompartirFechaHora
                val fechaHora = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirMonto
                val monto = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirNombreBeneficiario
                val nombreBeneficiario = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.reciboBanescoPagosCompartirNombreBeneficiarioTitulo
                if ((ChildViews.findChildViewById(view, id) as TextView?) == null) return@run
                id = ResourceIds.reciboBanescoPagosCompartirNumeroReferencia
                val numeroReferencia = ChildViews.findChildViewById(view, id) as TextView? ?: return@run
                id = ResourceIds.recibo_banesco_pagos_compartir_separador
                if (ChildViews.findChildViewById<View>(view, id) == null) return@run
                id = ResourceIds.reciboBanescoPagosCompartirTitulo
                if ((ChildViews.findChildViewById(view, id) as TextView?) == null) return@run
                // Assumes the layout's root is a ConstraintLayout; any other root throws
                // ClassCastException.
                val layout = view as ConstraintLayout
                numeroReferencia.text = pagos.referencia
                fechaHora.text = pagos.fechaHoraFormateada
                cuentaOrigen.text = pagos.cuentaOrigen.formateadoUsuario()
                nombreBeneficiario.text = pagos.nombreBeneficiario
                detalleTransaccion.text = pagos.detalleTransaccion
                monto.text = pagos.monto.formateadoConMoneda()
                descripcion.text = pagos.descripcion
                // Slashes in the formatted date and time become dashes, so "a/b" turns into "a-b"
                // and the file name holds no path separators.
                return Pair(
                    layout,
                    "BanescoPagos nro. ${pagos.referencia}. ${pagos.fechaHoraFormateada.replace("/", "-")}.png"
                )
            }
            // The name comes in the form package:type/entry, which identifies the missing view in
            // the message.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
