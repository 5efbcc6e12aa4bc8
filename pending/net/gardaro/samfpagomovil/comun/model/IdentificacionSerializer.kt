/*
 * Decodes and encodes Identificacion as two elements, tipo and valor. Decoding reads indexes until
 * -1, fills tipo through the first entry of Identificacion's child serializers and valor through
 * g, and marks bits 1 and 2 in a mask. It then builds Identificacion from the mask and both
 * fields. Encoding defers to Identificacion's own write method inside the opened composite
 * encoder.
 */
package net.gardaro.samfpagomovil.comun.model

object IdentificacionSerializer : N5.z_2<Identificacion> {
    private val descriptor: L5.g_2 = N5.S_2(
        "net.gardaro.samfpagomovil.comun.model.Identificacion",
        this,
        2,
    ).apply {
        k("tipo", false)
        k("valor", false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(decoder: M5.c_2): Identificacion {
        val compositeDecoder = decoder.c(descriptor)
        // Entry 0 is read through value and cast, the same lookup b() uses, so the serializer
        // listed for tipo is the one that decodes it.
        val childSerializers = Identificacion.`$childSerializers`
        var mask = 0
        var tipo: Identificacion.Tipo? = null
        var valor: String? = null

        while (true) {
            when (
                val index = compositeDecoder.d(
                    descriptor,
                )
            ) {
                // -1 means decoding is complete
                -1 -> break
                0 -> {
                    tipo = compositeDecoder.y(
                        descriptor,
                        0,
                        childSerializers[0].value as J5.a_2<Identificacion.Tipo>,
                        tipo,
                    ) as Identificacion.Tipo?
                    mask = mask or 1
                }

                1 -> {
                    valor = compositeDecoder.g(descriptor, 1)
                    mask = mask or 2
                }
                else ->
                    throw J5.g_2(
                        index,
                    )
            }
        }
        compositeDecoder.a(descriptor)
        // An absent element leaves its field null and its bit clear; for example, input with only
        // valor gives mask 2.
        return Identificacion(mask, tipo, valor, null)
    }

    override fun b(): Array<J5.a_2<*>> =
        arrayOf<J5.a_2<*>>(Identificacion.`$childSerializers`[0].value as J5.a_2<*>, N5.d0.a)

    override fun c(encoder: M5.d_2, value: Identificacion) {
        encoder.c(descriptor)
            .run {
                Identificacion.`write$Self$app_produccionRelease`(value, this, descriptor)
                a(descriptor)
            }
    }

    override fun d(): L5.g_2 = descriptor
}
