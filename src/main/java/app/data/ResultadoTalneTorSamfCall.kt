/*
 * Turns a user and a ResultadoTalneTor into a function of a SAMFToken that sends three strings
 * through the TalneTorService client. It returns that client's pair of a string and an optional
 * string list.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import talnetor.SamfClient as TalneTorService
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor

class ResultadoTalneTorSamfCall(val usuario: Usuario, val resultado: ResultadoTalneTor, val sender: TalneTorService, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // The variant has no effect here: 0 and any other value both send username, the user's
        // identificacion.plano and the result's numeroReferencia.
        return when (variant) {
            0 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, resultado.numeroReferencia)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, resultado.numeroReferencia)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
