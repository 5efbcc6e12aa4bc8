/*
 * Converts TalneTor.ObjetoVenta to and from the composite calls on M5.c_2 and M5.d_2, and
 * BigDecimalAsStringSerializer handles all eight fields. The descriptor is built once and shared
 * by reading, writing and d(). Reading collects values by index into an array and a bitmask, then
 * hands both to the ObjetoVenta constructor. Writing delegates to ObjetoVenta.write$Self between
 * encoder.c and composite.a.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import N5.S_2
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer

object ObjetoVentaSerializer : N5.z_2<TalneTor.ObjetoVenta> {

    private val descriptor: L5.g_2 =
        S_2("net.gardaro.samfpagomovil.main.talnetor.model.TalneTor.ObjetoVenta", this, 8).apply {
            k("subTotal", false)
            k("tasaVenta", false)
            k("porcentajeComision", false)
            k("comisionExchange", false)
            k("comisionTalneTor", false)
            k("montoTotal", false)
            k("impuestoExchange", false)
            k("impuestoTalneTor", false)
        }

    /**
     * Holds one entry per descriptor name, eight in all, in the same order as the k calls.
     */
    override fun b(): Array<J5.a_2<*>> = arrayOf(
        BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, BigDecimalAsStringSerializer, 
    )

    
    override fun a(decoder: M5.c_2): TalneTor.ObjetoVenta {

        var mask = 0
        // Slot i holds the value for index i, and an index that never arrives leaves its slot
        // null.
        val v = arrayOfNulls<Any>(8)

        val composite = decoder.c(descriptor)
        var loop = true
        while (loop) {
            when (val index = composite.d(descriptor)) {
                -1 -> loop = false
                in 0..7 -> {
                    v[index] = composite.y(descriptor, index, BigDecimalAsStringSerializer, v[index] as BigDecimal?) as BigDecimal
                    // Bit i records that index i was read, so reading indices 0, 1 and 5 gives 1 +
                    // 2 + 32 = 35. A repeated index sets the same bit again, and its later value
                    // replaces the earlier one.
                    mask = mask or (1 shl index)
                }
                else -> throw J5.g_2(index)
            }
        }
        composite.a(descriptor)

        return TalneTor.ObjetoVenta(
            mask,
            v[0] as BigDecimal?,
            v[1] as BigDecimal?,
            v[2] as BigDecimal?,
            v[3] as BigDecimal?,
            v[4] as BigDecimal?,
            v[5] as BigDecimal?,
            v[6] as BigDecimal?,
            v[7] as BigDecimal?,
            null
        )
    }

    
    override fun c(encoder: M5.d_2, value: TalneTor.ObjetoVenta) {
        val composite = encoder.c(descriptor)
        TalneTor.ObjetoVenta.`write$Self`(value, composite, descriptor)
        composite.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor

}
