/*
 * Converts TortaLix, with its four fields alias, telefono, identificacion and codigoBanco, to and
 * from the composite calls. Decoding reads the indices composite.d returns until -1, storing
 * strings via g and identificacion via y with IdentificacionSerializer2, and records each index as
 * a mask bit. Encoding delegates to TortaLix.write$Self.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import N5.S_2
import N5.d0
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer2

object TortaLixSerializer : N5.z_2<TortaLix> {

    private val descriptor: L5.g_2 =
        S_2("net.gardaro.samfpagomovil.main.talnetor.model.TortaLix", this, 4).apply {
            k("alias", false)
            k("telefono", false)
            k("identificacion", false)
            k("codigoBanco", false)
        }

    /**
     * Index 2 is the only entry that is not d0, which matches the only branch that uses y instead
     * of g.
     */
    override fun b(): Array<J5.a_2<*>> = arrayOf(
        d0, d0, IdentificacionSerializer2, d0,
    )

    
    override fun a(decoder: M5.c_2): TortaLix {

        var mask = 0
        var alias: String? = null
        var telefono: String? = null
        var identificacion: Identificacion? = null
        var codigoBanco: String? = null

        val composite = decoder.c(descriptor)
        var loop = true
        while (loop) {
            when (val index = composite.d(descriptor)) {
                -1 -> loop = false
                0 -> {
                    alias = composite.g(descriptor, 0)
                    mask = mask or (1 shl 0)
                }
                1 -> {
                    telefono = composite.g(descriptor, 1)
                    mask = mask or (1 shl 1)
                }
                2 -> {
                    identificacion = composite.y(descriptor, 2, IdentificacionSerializer2, identificacion) as Identificacion
                    mask = mask or (1 shl 2)
                }
                3 -> {
                    codigoBanco = composite.g(descriptor, 3)
                    mask = mask or (1 shl 3)
                }
                else -> throw J5.g_2(index)
            }
        }
        composite.a(descriptor)

        // Fields never read stay null with their bit clear, so input with only alias and
        // codigoBanco gives mask 1 + 8 = 9. Any index beyond 3 throws J5.g_2 before this point.
        return TortaLix(mask, alias, telefono, identificacion, codigoBanco, null)
    }

    
    override fun c(encoder: M5.d_2, value: TortaLix) {
        val composite = encoder.c(descriptor)
        TortaLix.`write$Self`(value, composite, descriptor)
        composite.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor

}
