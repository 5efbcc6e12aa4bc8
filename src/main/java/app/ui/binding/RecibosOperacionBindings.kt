/*
 * Gives typed access to the five receipt bodies. Each class takes the view bind is given and
 * resolves its properties once from it, in declaration order, when built. Values and their labels
 * (the Titulo ids) are separate properties. ReciboPagoServicioBinding and ReciboExchangeBinding
 * also take ids with the reciboOperacion prefix, looked up from the same root as the rest.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.gardaro.samfpagomovil.R

/*
 * Typed view references for the bodies of the operation receipt (_recibo_*), each bound on the
 * receipt's content layout the body was inflated into, as ReciboOperacionFragment does.
 */
/** Views of _recibo_transferencia. */
class ReciboTransferenciaBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * getRoot returns the view passed to bind, and each lookup below starts at that view.
     */
    override fun getRoot() = raiz
    val reciboTransferenciaCuentaOrigen: TextView = raiz.findViewById(R.id.reciboTransferenciaCuentaOrigen)
    val reciboTransferenciaBancoReceptor: TextView = raiz.findViewById(R.id.reciboTransferenciaBancoReceptor)
    val reciboTransferenciaNombreBeneficiario: TextView = raiz.findViewById(R.id.reciboTransferenciaNombreBeneficiario)
    val reciboTransferenciaNumeroCuentaMoneda: TextView = raiz.findViewById(R.id.reciboTransferenciaNumeroCuentaMoneda)
    /**
     * The account-and-currency number and the immediate-method row each have a Titulo property for
     * their label; the origin account, bank and beneficiary have none.
     */
    val reciboTransferenciaNumeroCuentaMonedaTitulo: TextView = raiz.findViewById(R.id.reciboTransferenciaNumeroCuentaMonedaTitulo)
    val reciboTransferenciaMetodoInmediata: TextView = raiz.findViewById(R.id.reciboTransferenciaMetodoInmediata)
    val reciboTransferenciaMetodoInmediataTitulo: TextView = raiz.findViewById(R.id.reciboTransferenciaMetodoInmediataTitulo)

    companion object {
        @JvmStatic
        fun bind(raiz: View) = ReciboTransferenciaBinding(raiz)
    }
}

/** Views of _recibo_pago_tarjeta. */
class ReciboPagoTarjetaBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * Same pattern as the transfer receipt, for a card payment: origin account, receiving bank,
     * beneficiary, and the card number with its label.
     */
    override fun getRoot() = raiz
    val reciboPagoTarjetaCuentaOrigen: TextView = raiz.findViewById(R.id.reciboPagoTarjetaCuentaOrigen)
    val reciboPagoTarjetaBancoReceptor: TextView = raiz.findViewById(R.id.reciboPagoTarjetaBancoReceptor)
    val reciboPagoTarjetaNombreBeneficiario: TextView = raiz.findViewById(R.id.reciboPagoTarjetaNombreBeneficiario)
    val reciboPagoTarjetaNumeroTarjeta: TextView = raiz.findViewById(R.id.reciboPagoTarjetaNumeroTarjeta)
    val reciboPagoTarjetaNumeroTarjetaTitulo: TextView = raiz.findViewById(R.id.reciboPagoTarjetaNumeroTarjetaTitulo)

    companion object {
        @JvmStatic
        fun bind(raiz: View) = ReciboPagoTarjetaBinding(raiz)
    }
}

/** Views of _recibo_pago_servicio. */
class ReciboPagoServicioBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * The service-payment body holds the origin account, issue date, identification, beneficiary,
     * and the phone or contract number with its label.
     */
    override fun getRoot() = raiz
    val reciboPagoServicioCuentaOrigen: TextView = raiz.findViewById(R.id.reciboPagoServicioCuentaOrigen)
    val reciboPagoServicioFechaEmision: TextView = raiz.findViewById(R.id.reciboPagoServicioFechaEmision)
    val reciboPagoServicioIdentificacion: TextView = raiz.findViewById(R.id.reciboPagoServicioIdentificacion)
    val reciboPagoServicioNombreBeneficiario: TextView = raiz.findViewById(R.id.reciboPagoServicioNombreBeneficiario)
    val reciboPagoServicioNumeroTelefonoContrato: TextView = raiz.findViewById(R.id.reciboPagoServicioNumeroTelefonoContrato)
    val reciboPagoServicioNumeroTelefonoContratoTitulo: TextView = raiz.findViewById(R.id.reciboPagoServicioNumeroTelefonoContratoTitulo)
    /**
     * The description with its label, the amount and the SAREN group follow.
     * reciboOperacionGrupoSaren is typed as a plain View, so any view type carrying that id
     * matches.
     */
    val reciboOperacionDescripcion: TextView = raiz.findViewById(R.id.reciboOperacionDescripcion)
    val reciboOperacionDescripcionTitulo: TextView = raiz.findViewById(R.id.reciboOperacionDescripcionTitulo)
    val reciboOperacionMonto: TextView = raiz.findViewById(R.id.reciboOperacionMonto)
    val reciboOperacionGrupoSaren: View = raiz.findViewById(R.id.reciboOperacionGrupoSaren)

    companion object {
        @JvmStatic
        fun bind(raiz: View) = ReciboPagoServicioBinding(raiz)
    }
}

/** Views of _recibo_exchange. */
class ReciboExchangeBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * Properties here are ordered alphabetically by id. Each value except
     * reciboOperacionDescripcion has a Titulo label property.
     */
    override fun getRoot() = raiz
    val reciboExchangeComision: TextView = raiz.findViewById(R.id.reciboExchangeComision)
    val reciboExchangeComisionTitulo: TextView = raiz.findViewById(R.id.reciboExchangeComisionTitulo)
    val reciboExchangeCuentaDestino: TextView = raiz.findViewById(R.id.reciboExchangeCuentaDestino)
    val reciboExchangeCuentaDestinoTitulo: TextView = raiz.findViewById(R.id.reciboExchangeCuentaDestinoTitulo)
    val reciboExchangeCuentaOrigen: TextView = raiz.findViewById(R.id.reciboExchangeCuentaOrigen)
    val reciboExchangeCuentaOrigenTitulo: TextView = raiz.findViewById(R.id.reciboExchangeCuentaOrigenTitulo)
    val reciboExchangeDescripcionDestino: TextView = raiz.findViewById(R.id.reciboExchangeDescripcionDestino)
    val reciboExchangeDescripcionDestinoTitulo: TextView = raiz.findViewById(R.id.reciboExchangeDescripcionDestinoTitulo)
    val reciboExchangeDescripcionOrigen: TextView = raiz.findViewById(R.id.reciboExchangeDescripcionOrigen)
    val reciboExchangeDescripcionOrigenTitulo: TextView = raiz.findViewById(R.id.reciboExchangeDescripcionOrigenTitulo)
    val reciboExchangeIdentificacion: TextView = raiz.findViewById(R.id.reciboExchangeIdentificacion)
    val reciboExchangeIdentificacionTitulo: TextView = raiz.findViewById(R.id.reciboExchangeIdentificacionTitulo)
    val reciboExchangeMetodoCambio: TextView = raiz.findViewById(R.id.reciboExchangeMetodoCambio)
    val reciboExchangeMetodoCambioTitulo: TextView = raiz.findViewById(R.id.reciboExchangeMetodoCambioTitulo)
    val reciboExchangeMontoDerivado: TextView = raiz.findViewById(R.id.reciboExchangeMontoDerivado)
    val reciboExchangeMontoDerivadoTitulo: TextView = raiz.findViewById(R.id.reciboExchangeMontoDerivadoTitulo)
    val reciboExchangeMontoTotal: TextView = raiz.findViewById(R.id.reciboExchangeMontoTotal)
    val reciboExchangeMontoTotalTitulo: TextView = raiz.findViewById(R.id.reciboExchangeMontoTotalTitulo)
    val reciboExchangeNombreBeneficiario: TextView = raiz.findViewById(R.id.reciboExchangeNombreBeneficiario)
    val reciboExchangeNombreBeneficiarioTitulo: TextView = raiz.findViewById(R.id.reciboExchangeNombreBeneficiarioTitulo)
    val reciboExchangeTasaCambio: TextView = raiz.findViewById(R.id.reciboExchangeTasaCambio)
    val reciboExchangeTasaCambioTitulo: TextView = raiz.findViewById(R.id.reciboExchangeTasaCambioTitulo)
    /**
     * The general description has no label property here, unlike in ReciboPagoServicioBinding.
     */
    val reciboOperacionDescripcion: TextView = raiz.findViewById(R.id.reciboOperacionDescripcion)

    companion object {
        @JvmStatic
        fun bind(raiz: View) = ReciboExchangeBinding(raiz)
    }
}

/** Views of _recibo_cobro. */
class ReciboCobroBinding private constructor(private val raiz: View) : ViewBinding {
    /**
     * Collection body: the issuing bank, destination account, identification, the debtor's name,
     * the collection and approval methods, and the origin instrument. Only the origin instrument
     * has a label property.
     */
    override fun getRoot() = raiz
    val reciboCobroBancoEmisor: TextView = raiz.findViewById(R.id.reciboCobroBancoEmisor)
    val reciboCobroCuentaDestino: TextView = raiz.findViewById(R.id.reciboCobroCuentaDestino)
    val reciboCobroIdentificacion: TextView = raiz.findViewById(R.id.reciboCobroIdentificacion)
    val reciboCobroInstrumentoOrigen: TextView = raiz.findViewById(R.id.reciboCobroInstrumentoOrigen)
    val reciboCobroInstrumentoOrigenTitulo: TextView = raiz.findViewById(R.id.reciboCobroInstrumentoOrigenTitulo)
    val reciboCobroMetodoAprobacion: TextView = raiz.findViewById(R.id.reciboCobroMetodoAprobacion)
    val reciboCobroMetodoCobro: TextView = raiz.findViewById(R.id.reciboCobroMetodoCobro)
    val reciboCobroNombreDeudor: TextView = raiz.findViewById(R.id.reciboCobroNombreDeudor)

    /**
     * As in the other receipts, bind only wraps the given view; whether the ids resolve depends on
     * the layout that view roots.
     */
    companion object {
        @JvmStatic
        fun bind(raiz: View) = ReciboCobroBinding(raiz)
    }
}
