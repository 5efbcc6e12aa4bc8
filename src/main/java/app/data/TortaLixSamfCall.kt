/*
 * Wraps a user and a TortaLix into a SAMFToken call on the TalneTorService client, returning the
 * pair from callSamf, which holds a string and an optional string list.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import talnetor.SamfClient as TalneTorService
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

class TortaLixSamfCall(val usuario: Usuario, val frecuente: TortaLix, val sender: TalneTorService, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // Any variant sends username, identificacion.plano and the TortaLix alias, in that order,
        // read fresh from the objects at each invoke.
        return when (variant) {
            0 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, frecuente.alias)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, frecuente.alias)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
