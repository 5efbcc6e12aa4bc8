/*
 * Binds a user and an extra string to a SAMFToken call through ExtranjeraRequests and returns the
 * pair from callSamf, which holds a string and an optional string list.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario

class UsuarioPlanoSamfCall(val usuario: Usuario, val extra: String, val sender: ExtranjeraRequests, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // Variants 0 and 1 put extra between username and plano; every other value, such as 2 or
        // -1, puts extra last.
        return when (variant) {
            0 -> {
                val parametros = listOf(usuario.username, extra, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            1 -> {
                val parametros = listOf(usuario.username, extra, usuario.identificacion.plano)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
