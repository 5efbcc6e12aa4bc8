package net.gardaro.samfpagomovil.main.operaciones.model

import N5.W_2
import com.google.android.gms.internal.measurement.K1_2
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto

/**
 * The amount is stored as a decimal string.
 */
object MontoSerializer : J5.a_2<Monto> {
    val descriptor: W_2 =
        K1_2.a("ReciboBanescoPagos.monto", L5.e_2.m)

    /**
     * The result is always in bolivares, whatever currency was encoded. Non-numeric text makes
     * BigDecimal throw NumberFormatException.
     */
    override fun a(decoder: M5.c_2): Monto {
        return Monto.ofBolivares(BigDecimal(decoder.x()))
    }

    override fun c(encoder: M5.d_2, value: Monto) {
        encoder.E(value.montoCompleto())
    }

    override fun d(): L5.g_2 = descriptor
}
