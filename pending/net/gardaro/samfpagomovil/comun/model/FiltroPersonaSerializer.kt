/*
 * Decodes and encodes FiltroPersona through a five-element descriptor. Decoding loops over the
 * indexes read from the composite decoder, keeps each field in a local and sets one bit per field
 * in a mask. It then closes the decoder and passes the mask and the fields to FiltroPersona's
 * constructor. Encoding hands the work to FiltroPersona's own write method, between opening and
 * closing the composite encoder.
 */
package net.gardaro.samfpagomovil.comun.model

object FiltroPersonaSerializer : N5.z_2<FiltroPersona> {
    /**
     * The element order here fixes the indexes 0 to 4 used in the decoding loop and in the array
     * returned by b(). tipoPersona, puedeEmitir, puedeRecibir and codigoProducto each get a
     * one-string array through l, moneda gets none, and only puedeRecibir passes true to k.
     */
    private val descriptor: L5.g_2 =
        N5.S_2("net.gardaro.samfpagomovil.comun.model.FiltroPersona", this, 5)
            .apply {
                k("tipoPersona", false)
                l(F6.a_2(arrayOf("persona"), 3))
                k("puedeEmitir", false)
                l(F6.a_2(arrayOf("emite"), 3))
                k("puedeRecibir", true)
                l(F6.a_2(arrayOf("recibe"), 3))
                k("moneda", false)
                k("codigoProducto", false)
                l(F6.a_2(arrayOf("producto"), 3))
            }

    override fun a(decoder: M5.c_2): FiltroPersona {
        val compositeDecoder = decoder.c(descriptor)
        // Each decoded index sets its own bit, 1, 2, 4, 8 and 0x10 for indexes 0 to 4, so input
        // holding only tipoPersona and moneda ends with mask 1 or 8, which is 9.
        var mask = 0
        var tipoPersona: Identificacion.TipoPersona? = null
        // Both booleans start false, so a missing element still yields false while its mask bit
        // stays clear.
        var puedeEmitir = false
        var puedeRecibir = false
        var moneda: Moneda? = null
        var codigoProducto: String? = null

        var loop = true
        while (loop) {
            val elementIndex = compositeDecoder.d(
                descriptor,
            )
            when (elementIndex) {
                // -1 means decoding is complete
                -1 -> {
                    loop = false
                }
                0 -> {
                    tipoPersona = compositeDecoder.y(
                        descriptor,
                        0,
                        TipoPersonaSerializer,
                        tipoPersona,
                    ) as Identificacion.TipoPersona?
                    mask = mask or 1
                }

                1 -> {
                    puedeEmitir = compositeDecoder.j(
                        descriptor,
                        1,
                    )
                    mask = mask or 2
                }

                2 -> {
                    puedeRecibir = compositeDecoder.j(
                        descriptor,
                        2,
                    )
                    mask = mask or 4
                }

                3 -> {
                    moneda = compositeDecoder.y(
                        descriptor,
                        3,
                        MonedaCodigoSerializer,
                        moneda,
                    ) as Moneda?
                    mask = mask or 8
                }

                4 -> {
                    codigoProducto = compositeDecoder.y(
                        descriptor,
                        4,
                        StringAsIntSerializer,
                        codigoProducto,
                    ) as String?
                    mask = mask or 0x10
                }

                else -> throw J5.g_2(elementIndex)
            }
        }
        compositeDecoder.a(descriptor)
        return FiltroPersona(mask, tipoPersona, puedeEmitir, puedeRecibir, moneda, codigoProducto, null)
    }

    /**
     * The slots follow the descriptor indexes, and the two Boolean fields at indexes 1 and 2 share
     * N5.g_2.a.
     */
    override fun b(): Array<J5.a_2<*>> =
        arrayOf<J5.a_2<*>>(
            TipoPersonaSerializer,
            N5.g_2.a,
            N5.g_2.a,
            MonedaCodigoSerializer,
            StringAsIntSerializer,
        )

    override fun c(
        encoder: M5.d_2,
        value: FiltroPersona,
    ) {
        val compositeEncoder = encoder.c(descriptor)
        FiltroPersona.`write$Self$app_produccionRelease`(value, compositeEncoder, descriptor)
        compositeEncoder.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor
}
