/*
 * Makes a SAMFToken call for a single user. On invoke it sends username and identificacion.plano,
 * in that order, with the token through the SamfRequest sender and returns the pair that callSamf
 * gives back.
 */
package app.data

import app.callback.SamfRequest
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario

/**
 * The variant is kept as a public val but does not change the request: branches 0 to 6 and else
 * all build the same two-element list.
 */
class UsuarioSamfCall(val usuario: Usuario, val sender: SamfRequest, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {
    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // Since every branch is alike, the result for a given token depends only on usuario and
        // sender; for example, variant 3 and variant 42 send the same list.
        return when (variant) {
            1 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            2 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            3 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            4 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            5 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            6 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            0 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
        }
    }
}
