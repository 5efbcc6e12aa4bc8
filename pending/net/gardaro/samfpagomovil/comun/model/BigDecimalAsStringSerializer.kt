package net.gardaro.samfpagomovil.comun.model

import com.google.android.gms.internal.measurement.K1_2
import extensions.formatAmountPlain
import N5.W_2
import java.math.BigDecimal

/**
 * Serializador de BigDecimal en formato texto.
 */
object BigDecimalAsStringSerializer : J5.a_2<BigDecimal> {

    /**
     * The name given here differs from the object's own name.
     */
    @JvmField val descriptor: W_2 = K1_2.a("StringAsBigDecimalSerializer", L5.e_2.m)
    /**
     * Text that is not a valid decimal number throws NumberFormatException.
     */
    override fun a(decoder: M5.c_2 ) = decoder.x().toBigDecimal()
    override fun c(encoder: M5.d_2, value: BigDecimal) { encoder.E( value.formatAmountPlain( true ) ) }
    override fun d(): L5.g_2 = descriptor

    }
