/*
 * Converts Usuario to and from the M5 decoder and encoder through eight element names at indices 0
 * to 7. Decoding reads each index that composite returns until it gets -1. It uses composite.g for
 * strings, composite.j for isInvitado and IdentificacionSerializer2 for identificacion, and sets
 * one bit per index in seen before calling Usuario's constructor. Encoding delegates to Usuario's
 * write$Self$app_produccionRelease.
 */
package net.gardaro.samfpagomovil.comun.model

object UsuarioSerializer : N5.z_2<Usuario> {
    private val descriptor: L5.g_2 = N5.S_2("net.gardaro.samfpagomovil.comun.model.Usuario", UsuarioSerializer,8).apply{
        k("username",false)
        k("nombreCompleto",false)
        k("identificacion",false)
        k("telefonoCelular",false)
        // The last four names, ultimaConexion through desafioPE, are registered with true, and the
        // first four with false.
        k("ultimaConexion",true)
        k("isInvitado",true)
        k("codigoPE",true)
        k("desafioPE",true)
    }
    /**
     * Entries follow index order, and IdentificacionSerializer2 here is the same object used to
     * read index 2.
     */
    override fun b(): Array<J5.a_2<*>> =  arrayOf(N5.d0.a, N5.d0.a, IdentificacionSerializer2, N5.d0.a, N5.d0.a, N5.g_2.a, N5.d0.a, N5.d0.a)

    override fun a(decoder: M5.c_2): Usuario {
        val descriptor = UsuarioSerializer.descriptor
        val composite = decoder.c(descriptor)
        // Marca de los campos leídos
        var seen = 0
        var username: String?        = null
        var nombreCompleto: String?  = null
        var identificacion: Identificacion? = null
        var telefonoCelular: String? = null
        var ultimaConexion: String?  = null
        var isInvitado = false
        var codigoPE: String?        = null
        var desafioPE: String?       = null
        var decoding = true
        // Bits run 1, 2, 4 up to 0x80 for indices 0 to 7. Reading username, identificacion and
        // isInvitado gives 1 or 4 or 0x20 = 0x25 = 37, and every unread field keeps its null or
        // false start.
        while (decoding) {
            when (val index = composite.d(descriptor)) {
                0 -> {
                    username = composite.g(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    nombreCompleto = composite.g(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    // The previous identificacion is passed in, and the non-null cast throws if
                    // the read yields null.
                    identificacion = composite.y(descriptor, 2, IdentificacionSerializer2, identificacion) as Identificacion
                    seen = seen or 4
                }
                3 -> {
                    telefonoCelular = composite.g(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    ultimaConexion = composite.g(descriptor, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    isInvitado = composite.j(descriptor, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    codigoPE = composite.g(descriptor, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    desafioPE = composite.g(descriptor, 7)
                    seen = seen or 0x80
                }
                -1 -> decoding = false
                else -> throw J5.g_2(index)
            }
        }

        composite.a(descriptor)
        return Usuario(seen, username, nombreCompleto, identificacion, telefonoCelular, ultimaConexion, isInvitado, codigoPE, desafioPE, null)
    }

    override fun c(encoder: M5.d_2, value: Usuario) {
        val descriptor = UsuarioSerializer.descriptor
        val composite = encoder.c(descriptor)
        Usuario.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.a(descriptor)
  }

    override fun d(): L5.g_2 = descriptor
}
