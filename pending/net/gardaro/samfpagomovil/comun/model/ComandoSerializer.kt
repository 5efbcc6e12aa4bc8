/*
 * Converts Comando to and from the M5 decoder and encoder through five element names registered on
 * descriptor at indices 0 to 4. Decoding loops over the indices that composite returns until it
 * gets -1. It keeps each value in a local, marks the index in a bit mask, and passes the mask
 * first to Comando's constructor. Encoding hands the object to Comando's
 * write$Self$app_produccionRelease between matching encoder.c and composite.a calls.
 */
package net.gardaro.samfpagomovil.comun.model

import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

object ComandoSerializer : N5.z_2<Comando> {
    private val descriptor: L5.g_2 = N5.S_2("net.gardaro.samfpagomovil.comun.model.Comando", ComandoSerializer,5).apply{
        k("servicio",false)
        k("codigo",false)
        k("isActivo",false)
        k("isAfectacionFinanciera",false)
        k("mensajeInactivo",false)
    }

/**
 * Entries are in descriptor index order: index 0 comes from Comando's first child serializer.
 * N5.d0.a sits at the indices decoded with composite.g, and N5.g_2.a at those decoded with
 * composite.j.
 */
override fun b(): Array<J5.a_2<*>> = arrayOf(Comando.`$childSerializers`[0].value as J5.a_2<*>, N5.d0.a, N5.g_2.a, N5.g_2.a, N5.d0.a)

    override fun a(decoder: M5.c_2): Comando {
        val descriptor = ComandoSerializer.descriptor
        val composite = decoder.c(descriptor)
        val childSerializers = Comando.`$childSerializers`

        // Marca de los campos leídos
        var seen = 0
        var servicio: TipoServicio? = null
        var codigo: String? = null
        var isActivo = false
        var isAfectacionFinanciera = false
        var mensajeInactivo: String? = null
        var decoding = true
        // Bit n of seen marks index n as read, so reading only codigo and isActivo gives 2 or 4 =
        // 6, and unread fields stay null or false.
        while (decoding) {
            when (val index = composite.d(descriptor)){
                0 -> {
                    // The cast to non-null TipoServicio throws if this read yields null, unlike
                    // the nullable cast in IntermedioSerializer.
                    servicio = composite.y(descriptor, 0, childSerializers[0].value as J5.a_2<TipoServicio>, servicio) as TipoServicio
                    seen = seen or 1
                }
                1 -> {
                    codigo = composite.g(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    isActivo = composite.j(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    isAfectacionFinanciera = composite.j(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    mensajeInactivo = composite.g(descriptor, 4)
                    seen = seen or 0x10
                }
                -1 -> decoding = false
            else -> throw J5.g_2(index)
            }
        }

        composite.a(descriptor)
        return Comando(seen, servicio, codigo, isActivo, isAfectacionFinanciera, mensajeInactivo, null)

}

    override fun c(encoder: M5.d_2, value: Comando) {
        val descriptor = ComandoSerializer.descriptor
        val composite = encoder.c(descriptor)
        Comando.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor

}
