/*
 * Holds the views of the exchange confirmation screen, looked up from the root passed to bind.
 * Each property is resolved once, in declaration order, while the object is built, so later reads
 * return the stored references. Most values are paired with a label property under the etiqueta
 * prefix. The private constructor leaves bind, static for Java callers through @JvmStatic, as the
 * only way to build one.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import net.gardaro.samfpagomovil.R

/** Views of fragment_confirmar_exchange: each value with its label ("etiqueta", the *Titulo view). */
class FragmentConfirmarExchangeBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * getRoot returns the view handed to bind, and every lookup below starts from that same view.
     */
    override fun getRoot() = raiz
    /**
     * metodo holds the method's label (the Titulo id), while servicioCambio below holds the
     * method's value.
     */
    val metodo: TextView = raiz.findViewById(R.id.confirmarExchangeMetodoCambioTitulo)
    val servicioCambio: TextView = raiz.findViewById(R.id.confirmarExchangeMetodoCambio)
    val etiquetaCuentaOrigen: TextView = raiz.findViewById(R.id.confirmarExchangeCuentaOrigenTitulo)
    val cuentaOrigen: TextView = raiz.findViewById(R.id.confirmarExchangeCuentaOrigen)
    val etiquetaCuentaDestino: TextView = raiz.findViewById(R.id.confirmarExchangeCuentaDestinoTitulo)
    val cuentaDestino: TextView = raiz.findViewById(R.id.confirmarExchangeCuentaDestino)
    val etiquetaIdentificacionBeneficiario: TextView = raiz.findViewById(R.id.confirmarExchangeIdentificacionTitulo)
    val identificacionBeneficiario: TextView = raiz.findViewById(R.id.confirmarExchangeIdentificacion)
    val etiquetaNombreBeneficiario: TextView = raiz.findViewById(R.id.confirmarExchangeNombreBeneficiarioTitulo)
    val nombreBeneficiario: TextView = raiz.findViewById(R.id.confirmarExchangeNombreBeneficiario)
    /**
     * monto has no matching etiqueta property, unlike the values around it.
     */
    val monto: TextView = raiz.findViewById(R.id.confirmarExchangeMonto)
    val etiquetaTasaCambio: TextView = raiz.findViewById(R.id.confirmarExchangeTasaCambioTitulo)
    val tasaCambio: TextView = raiz.findViewById(R.id.confirmarExchangeTasaCambio)
    val etiquetaMontoDerivado: TextView = raiz.findViewById(R.id.confirmarExchangeMontoDerivadoTitulo)
    val montoDerivado: TextView = raiz.findViewById(R.id.confirmarExchangeMontoDerivado)
    val etiquetaComision: TextView = raiz.findViewById(R.id.confirmarExchangeComisionTitulo)
    val comision: TextView = raiz.findViewById(R.id.confirmarExchangeComision)
    val etiquetaMontoTotal: TextView = raiz.findViewById(R.id.confirmarExchangeMontoTotalTitulo)
    val montoTotal: TextView = raiz.findViewById(R.id.confirmarExchangeMontoTotal)
    val etiquetaDescripcionOrigen: TextView = raiz.findViewById(R.id.confirmarExchangeDescripcionOrigenTitulo)
    val descripcionOrigen: TextView = raiz.findViewById(R.id.confirmarExchangeDescripcionOrigen)
    val etiquetaDescripcionDestino: TextView = raiz.findViewById(R.id.confirmarExchangeDescripcionDestinoTitulo)
    val descripcionDestino: TextView = raiz.findViewById(R.id.confirmarExchangeDescripcionDestino)
    /**
     * descripcion likewise has no etiqueta property, while the origin and destination descriptions
     * above each have one.
     */
    val descripcion: TextView = raiz.findViewById(R.id.confirmarExchangeDescripcion)
    val botonCancelar: MaterialButton = raiz.findViewById(R.id.botonCancelarConfirmarExchange)
    val botonConfirmar: MaterialButton = raiz.findViewById(R.id.botonConfirmarExchange)

    companion object {
        // bind does no cast on the root, so any View is accepted as it is.
        @JvmStatic
        fun bind(raiz: View) = FragmentConfirmarExchangeBinding(raiz)
    }
}
