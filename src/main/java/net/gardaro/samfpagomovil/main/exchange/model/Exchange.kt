package net.gardaro.samfpagomovil.main.exchange.model

import android.content.res.Resources
import android.os.Parcelable
import app.extensions.formatAmount
import androidx.annotation.Keep
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * A foreign-currency operation (buy, sell, purchase order, automatic buy/sell) between two of the
 * user's accounts, with the bank's quote once it is known. The parcel order is the one
 * ExchangeCreator reads.
 */
@Keep
@Parcelize
data class Exchange(
    val cuentaOrigen: CuentaBancaria,
    val cuentaDestino: CuentaBancaria,
    val tipo: Tipo,
    override val monto: Monto,
    val descripcionOrigen: String,
    val unicaDescripcionOrigen: Boolean,
    val descripcionDestino: String,
    val unicaDescripcionDestino: Boolean,
    override val descripcion: String,
    val servicioCambio: ServicioCambio,
    val oferta: Oferta? = null,
    val limites: LimitesServicioCambio? = null,
    val datosCVA: DatosCVA? = null,
    override val isBeneficiarioAfiliado: Boolean = false,
) : Operacion() {

    /** The type, as the automatic buy-sell's screens name it. */
    val tipoExchange: Tipo get() = tipo

    /** SAMF method code of this operation: the one its type gives to its exchange service. */
    val metodoCambio: String
        get() = tipo.metodos.entries.first { it.value == servicioCambio }.key

    /** "<foreign> 1 = Bs. <rate>" for the quoted rate. */
    val tasaCambioFormateada: String
        get() = formatConversion(
            if (cuentaOrigen.isMonedaExtranjera) cuentaOrigen.moneda else cuentaDestino.moneda,
            if (cuentaOrigen.isMonedaExtranjera) cuentaDestino.moneda else cuentaOrigen.moneda,
            oferta!!.tasaCambio
        )

    val montoDerivadoFormateado: String
        get() = oferta!!.montoDerivado.formateadoConMoneda()

    val montoTotalFormateado: String
        get() = oferta!!.montoTotal.formateadoConMoneda()

    /** The bank's commission with its percentage, "Bs. 18,25 (0,50 %)". */
    fun comisionFormateada(resources: Resources): String =
        resources.getString(R.string.confirmar_exchange_comision_formato, oferta!!.montoComision.formateadoConMoneda(), oferta.porcentajeComision.formatAmount(false))

    /** The fund descriptions are shown when the user had more than one to choose from (the forms store that flag here). */
    val debeMostrarDescripcionOrigen: Boolean get() = unicaDescripcionOrigen
    val debeMostrarDescripcionDestino: Boolean get() = unicaDescripcionDestino

    @Keep
    enum class Tipo(
        /** Operation code of each exchange service this type offers. */
        val metodos: Map<String, ServicioCambio>
    ) {
        COMPRA(mapOf("CMCC" to ServicioCambio.MESA_CAMBIO, "CMNC" to ServicioCambio.MENUDEO, "CICC" to ServicioCambio.INTERVENCION_CAMBIARIA)),
        VENTA(mapOf("CMCV" to ServicioCambio.MESA_CAMBIO, "CMNV" to ServicioCambio.MENUDEO)),
        ORDEN_DE_COMPRA(mapOf("CMCO" to ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA, "CMNO" to ServicioCambio.MENUDEO_ORDEN_DE_COMPRA)),
        COMPRA_CV_MESA_CAMBIO(mapOf("CMTA" to ServicioCambio.MESA_CAMBIO)),
        COMPRA_VENTA_AUTO(mapOf("CCTA" to ServicioCambio.MESA_CAMBIO, "CVTA" to ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA)),
        VENTA_AUTO(emptyMap());

        /** Tag of this type in the foreign-currency parameters (compared ignoring case). */
        val nombreParser: String
            get() = name
    }

    /** Exchange service: [id] as the server names it, [nombreRes] as the screens show it. */
    @Keep
    enum class ServicioCambio(val id: String, val nombreRes: Int) {
        MESA_CAMBIO("MC", R.string.exchange_metodo_mesa),
        MENUDEO("MN", R.string.exchange_metodo_menudeo),
        INTERVENCION_CAMBIARIA("IC", R.string.exchange_metodo_intervencion),
        MENUDEO_ORDEN_DE_COMPRA("MNO", R.string.exchange_metodo_menudeo),
        MESA_CAMBIO_ORDEN_DE_COMPRA_CVA("MCO", R.string.exchange_metodo_mesa),
    }

    /** The bank's quote; every amount but the rate and the percentage is a Monto. */
    @Keep
    @Parcelize
    data class Oferta(
        val montoDerivado: Monto,
        val tasaCambio: BigDecimal,
        val porcentajeComision: BigDecimal,
        val montoComision: Monto,
        val montoComisionBanco: Monto,
        val montoTotal: Monto,
        val payloadAdicional: String = "",
    ) : Parcelable

    /** Rates the user asks for (mesa de cambio), with the bank's range and suggestion. */
    @Keep
    @Parcelize
    data class LimitesServicioCambio(
        val tasaMinimaUsuario: BigDecimal,
        val tasaMaximaUsuario: BigDecimal,
        val tasaMinimaBanco: BigDecimal,
        val tasaMaximaBanco: BigDecimal,
        val tasaSugeridaBanco: BigDecimal,
    ) : Parcelable

    /** Beneficiary of a CVA purchase order. */
    @Keep
    @Parcelize
    data class DatosCVA(
        val identificacionBeneficiario: Identificacion,
        val nombreBeneficiario: String,
        val aliasBeneficiario: String = "",
        val payloadCVAClientes: String = "",
    ) : Parcelable

    companion object {
        @JvmStatic
        fun formatConversion(desde: Moneda, hacia: Moneda, tasaCambio: BigDecimal) =
            ExchangeRateFormatter().formatConversion(desde, hacia, tasaCambio)
    }
}
