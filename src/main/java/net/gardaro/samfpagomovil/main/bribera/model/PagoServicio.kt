package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.os.BundleCompat
import kotlinx.parcelize.Parcelize
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * A service payment (phone, TV, electricity, internet, SAREN form) from one of the user's
 * accounts. What only some services carry (debt, SAREN form, Digitel debt JSON, Netuno account)
 * travels in [extra] under the DATA_ADICIONAL_* keys. The parcel order is the one
 * PagoServicioCreator reads.
 */
@Keep
@Parcelize
data class PagoServicio(
    val cuentaOrigen: CuentaBancaria,
    /** Phone, contract, card or form number of the service. */
    val numeroTelefonoContrato: String?,
    val identificacion: Identificacion,
    override val monto: Monto,
    val extra: Bundle? = null,
    override val descripcion: String,
    val tipoPagoServicio: Tipo,
    override val isBeneficiarioAfiliado: Boolean = false,
) : Operacion() {

    val montoDeuda: DeudaServicio.MontoDeuda?
        get() = extra?.let { BundleCompat.getParcelable(it, DATA_ADICIONAL_MONTO_DEUDA, DeudaServicio.MontoDeuda::class.java) }

    val planillaSaren: PlanillaSaren?
        get() = extra?.let { BundleCompat.getParcelable(it, DATA_ADICIONAL_PLANILLA_SAREN, PlanillaSaren::class.java) }

    val jsonDigitel: String?
        get() = extra?.getString(DATA_ADICIONAL_JSON_DIGITEL)

    /**
     * The service, with [metodo] the SAMF code of its payment. The order is the one the payment
     * dispatch (EnviarPagoServicioCoroutine) switches on.
     */
    @Keep
    enum class Tipo(val metodo: String) {
        MOVILNET("PSMN"),
        SIMPLE_TV("PSTV"),
        MOVISTAR_FIJO_PREPAGO("PSFR"),
        CANTV("PMVT"),
        MOVILNET_LEGACY("PSML"),
        ELECTRICIDAD("PSEL"),
        MOVISTAR_FIJO_POSTPAGO("PSFP"),
        MOVISTAR_MOVIL_POSTPAGO("PSMP"),
        MOVISTAR_MOVIL_PREPAGO("PSMR"),
        MOVISTAR_TV_POSTPAGO("PSTP"),
        DIGITEL_PREPAGO("DGPR"),
        DIGITEL_POSTPAGO("DGPP"),
        MOVISTAR_TV_PREPAGO("PSVM"),
        NETUNO("PNTU"),
        INTER_PREPAGO("PINR"),
        INTER_POSTPAGO("PINP"),
        SAREN("PSAR"),
    }

    /** Digitel line kinds: a prepaid recharge from the amount list, or a postpaid bill. */
    @Keep
    enum class TipoDigitel(val tipoServicio: Tipo) { PREPAGO(Tipo.DIGITEL_PREPAGO), POSTPAGO(Tipo.DIGITEL_POSTPAGO) }

    /** Movilnet line kinds (only prepaid is offered). */
    @Keep
    enum class TipoMovilnet(val tipoServicio: Tipo) { PREPAGO(Tipo.MOVILNET), POSTPAGO(Tipo.MOVILNET_LEGACY) }

    /** Inter plans, with [codigo] the plan's code in the debt answer's <Servicio>. */
    @Keep
    enum class TipoInter(val tipoServicio: Tipo, val codigo: String) { PREPAGO(Tipo.INTER_PREPAGO, "PRE"), POSTPAGO(Tipo.INTER_POSTPAGO, "POS") }

    /** Movistar services, each prepaid or postpaid; [idNombre] names it in the service list. */
    @Keep
    enum class TipoMovistar(val tipoServicio: Tipo, val isPrepago: Boolean, val idNombre: Int) {
        MOVIL_PREPAGO(Tipo.MOVISTAR_MOVIL_PREPAGO, true, R.string.pago_servicio_movistar_servicio_movil),
        FIJO_PREPAGO(Tipo.MOVISTAR_FIJO_PREPAGO, true, R.string.pago_servicio_movistar_servicio_fijo),
        TV_PREPAGO(Tipo.MOVISTAR_TV_PREPAGO, true, R.string.pago_servicio_movistar_servicio_television),
        MOVIL_POSTPAGO(Tipo.MOVISTAR_MOVIL_POSTPAGO, false, R.string.pago_servicio_movistar_servicio_movil),
        FIJO_POSTPAGO(Tipo.MOVISTAR_FIJO_POSTPAGO, false, R.string.pago_servicio_movistar_servicio_fijo),
        TV_POSTPAGO(Tipo.MOVISTAR_TV_POSTPAGO, false, R.string.pago_servicio_movistar_servicio_television),
    }

    companion object {
        private const val TAG = "PagoServicio"
        const val DATA_ADICIONAL_CUENTA_NETUNO = "$TAG:data_adicional_cuenta_netuno"
        const val DATA_ADICIONAL_JSON_DIGITEL = "$TAG:data_adicional_json_digitel"
        const val DATA_ADICIONAL_MONTO_DEUDA = "$TAG:data_adicional_monto_deuda"
        const val DATA_ADICIONAL_PLANILLA_SAREN = "$TAG:data_adicional_planilla_saren"
    }
}
