/*
 * Holds the payment parameters that are decoded from JSON with kotlinx.serialization and passed
 * between Android components as a Parcelable. The nested types hold limit percentages and minimum
 * and maximum amounts, with one limit set each for limitesNatural and limitesJuridico.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.PercentageSerializer
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

/**
 * When decoding, the keys telefonoP2P and PMPR are also accepted for the two annotated properties.
 */
@Keep
@Parcelize
@Serializable
data class ParametrosTalneTor(
    @JsonNames("telefonoP2P") val numeroTelefonoP2P: String,
    val porcentajeLimitePagoExterno: PorcentajesLimitePagoExterno,
    val limitesNatural: Limites,
    val limitesJuridico: Limites,
    val cuentas: List<CuentaBancaria>,
    val bancos: List<Banco>,
    @JsonNames("PMPR") val parametrosMonedaExtranjera: ParametrosTalneTorMonedaExtranjera,
) : Parcelable {
    @Keep
    @Parcelize
    @Serializable
    data class PorcentajesLimitePagoExterno(
        @Serializable(with = PercentageSerializer::class) val mismoBanco: BigDecimal,
        @Serializable(with = PercentageSerializer::class) val otrosBancos: BigDecimal,
    ) : Parcelable

    /**
     * Both amounts are parsed from JSON strings into BigDecimal and kept private, so callers read
     * them only as Monto values.
     */
    @Keep
    @Parcelize
    @Serializable
    data class Limites(
        @Serializable(with = BigDecimalAsStringSerializer::class) private val montoMinimoTrans: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class) private val montoMaximoTrans: BigDecimal
    ) : Parcelable {
        /**
         * The getter builds a new bolivar Monto on every read, so the value is never stored,
         * serialized or parcelled.
         */
        @Transient
        val montoMinimo: Monto
            get() = Monto.ofBolivares(montoMinimoTrans)

        @Transient
        val montoMaximo: Monto
            get() = Monto.ofBolivares(montoMaximoTrans)
    }

    companion object {
        const val TAG: String = "ParametrosTalneTor"
    }
}
