/*
 * Wraps a user into a SAMFToken call through ExtranjeraRequests. It sends username and
 * identificacion.plano in an order set by the variant and returns the pair from callSamf.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario

class UsuarioTokenSamfCall(val usuario: Usuario, val sender: ExtranjeraRequests, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // Variants 1 and 2 put plano first; 3, 0 and every other value put username first, so
        // variant 7 sends [username, plano].
        return when (variant) {
            1 -> {
                val parametros = listOf(usuario.identificacion.plano, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            2 -> {
                val parametros = listOf(usuario.identificacion.plano, usuario.username)
                sender.callSamf(samfToken, parametros)
            }
            3 -> {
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
