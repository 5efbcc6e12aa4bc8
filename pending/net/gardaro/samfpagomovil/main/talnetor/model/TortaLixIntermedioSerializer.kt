/*
 * Converts TortaLix.Intermedio, whose single field PAGFRE holds a List<TortaLix>, to and from the
 * composite calls. Both b() and the decode loop take entry 0 of
 * TortaLix.Intermedio.$childSerializers, so the two use the same handler. Encoding goes through
 * write$Self.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import N5.S_2

object TortaLixIntermedioSerializer : N5.z_2<TortaLix.Intermedio> {

    private val descriptor: L5.g_2 =
        S_2("net.gardaro.samfpagomovil.main.talnetor.model.TortaLix.Intermedio", this, 1).apply {
            k("PAGFRE", false)
        }

    override fun b(): Array<J5.a_2<*>> = arrayOf(
        TortaLix.Intermedio.`$childSerializers`[0].value as J5.a_2<*>, 
    )

    
    override fun a(decoder: M5.c_2): TortaLix.Intermedio {

        var mask = 0
        var pagfre: List<TortaLix>? = null

        val composite = decoder.c(descriptor)
        val childSerializers = TortaLix.Intermedio.`$childSerializers`
        var loop = true
        while (loop) {
            when (val index = composite.d(descriptor)) {
                -1 -> loop = false
                0 -> {
                    pagfre = composite.y(descriptor, 0, childSerializers[0].value as J5.a_2<List<TortaLix>>, pagfre) as List<TortaLix>
                    mask = mask or (1 shl 0)
                }
                else -> throw J5.g_2(index)
            }
        }
        composite.a(descriptor)

        // If index 0 never appears, pagfre stays null and the mask is 0. One read gives mask 1.
        return TortaLix.Intermedio(mask, pagfre, null)
    }

    
    override fun c(encoder: M5.d_2, value: TortaLix.Intermedio) {
        val composite = encoder.c(descriptor)
        TortaLix.Intermedio.`write$Self`(value, composite, descriptor)
        composite.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor

}
