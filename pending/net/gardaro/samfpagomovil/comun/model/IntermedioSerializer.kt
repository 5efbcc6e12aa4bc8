/*
 * Converts Comando.Intermedio to and from the M5 decoder and encoder, using the same index loop
 * and bit mask as ComandoSerializer under different element names. Only CodigoServicio is
 * registered with true. Its entry in b() is wrapped by A1_2.m, and index 0 is read with
 * composite.m and cast as nullable.
 */
package net.gardaro.samfpagomovil.comun.model

import com.google.android.gms.internal.measurement.A1_2
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

object IntermedioSerializer : N5.z_2<Comando.Intermedio> {
    private val descriptor: L5.g_2 = N5.S_2("net.gardaro.samfpagomovil.comun.model.Comando.Intermedio", IntermedioSerializer,5).apply{
        k("CodigoServicio",true)
        k("CodigoMetodo",false)
        k("isActivo",false)
        k("isAfectacion",false)
        k("DescMensaje",false)
    }

override fun b(): Array<J5.a_2<*>> = arrayOf(A1_2.m(Comando.Intermedio.`$childSerializers`[0].value as J5.a_2<TipoServicio>), N5.d0.a, N5.g_2.a, N5.g_2.a, N5.d0.a)

override fun a(decoder: M5.c_2): Comando.Intermedio {
    val descriptor = IntermedioSerializer.descriptor
    val composite = decoder.c(descriptor)
    val childSerializers = Comando.Intermedio.`$childSerializers`

    // Marca de los campos leídos
    var seen = 0
    var servicio: TipoServicio? = null
    var codigo: String? = null
    var isActivo = false
    var isAfectacion = false
    var descMensaje: String? = null
    var decoding = true
    // Seen bits are 1 for servicio, 2 for codigo, 4 for isActivo, 8 for isAfectacion and 0x10 for
    // descMensaje. If CodigoServicio is absent, servicio stays null and bit 1 stays clear, so all
    // the other fields give 0x1E = 30.
    while (decoding) {
        when (val index = composite.d(descriptor)){
            0 -> {
                servicio = composite.m(descriptor, 0, childSerializers[0].value as J5.a_2<TipoServicio>, servicio) as TipoServicio?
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
                isAfectacion = composite.j(descriptor, 3)
                seen = seen or 8
            }
            4 -> {
                descMensaje = composite.g(descriptor, 4)
                seen = seen or 0x10
            }
            -1 -> decoding = false
            else -> throw J5.g_2(index)
        }
    }

    // Called with the same descriptor once -1 ends the loop and before the object is built; an
    // unknown index throws earlier, so this call is then skipped.
    composite.a(descriptor)
    return Comando.Intermedio(seen, servicio, codigo, isActivo, isAfectacion, descMensaje, null)
}

override fun c(encoder: M5.d_2, value: Comando.Intermedio) {
    val descriptor = IntermedioSerializer.descriptor
    val composite = encoder.c(descriptor)
    Comando.Intermedio.`write$Self$app_produccionRelease`(value, composite, descriptor)
    composite.a(descriptor)
}

override fun d(): L5.g_2 = descriptor

}
