/*
 * Turns a user and an extra string into a function that, given a SAMFToken, picks a parameter list
 * by variant and hands it with the token to the gateway's callSamf, returning that result as Any?.
 * Every list holds the same strings, except one that leaves out the username.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario

class UsuarioExtraSamfCall(val usuario: Usuario, val extra: String, val sender: SamfOperationsGateway, val variant: Int) : (SAMFToken) -> Any? {

    // The variant decides the order of the parameters sent with the token
    override fun invoke(samfToken: SAMFToken): Any? {
        // The when checks its branches from top to bottom, so the 0 placed after 6 still matches
        // only 0. Negative values and values above 9 fall to else.
        return when (variant) {
            1 -> {
                // Variants 1 and 2 send username, extra, plano. For example, username "ana", extra
                // "x" and plano "V1" give [ana, x, V1].
                val parametros: List<String> = listOf(usuario.username, extra, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            2 -> {
                val parametros: List<String> = listOf(usuario.username, extra, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            3 -> {
                // Variants 3 to 6, 0 and the else branch all use the reverse order: plano, extra,
                // username.
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            4 -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            5 -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            6 -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            0 -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            7 -> {
                // Variants 7 and 8 keep extra last: username, plano, extra.
                val parametros = listOf(usuario.username, usuario.identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
            8 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
            9 -> {
                // Variant 9 builds the only list with two elements, without the username.
                val parametros = listOf(usuario.identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, extra, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
