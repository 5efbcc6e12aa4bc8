/*
 * Wraps a user, an Identificacion and an extra string into a function that, given a SAMFToken,
 * forwards them through the gateway's callSamf and returns that result unchanged as Any?.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario

class IdentificacionSamfCall(val usuario: Usuario, val identificacion: Identificacion, val extra: String, val sender: SamfOperationsGateway, val variant: Int) : (SAMFToken) -> Any? {

    override fun invoke(samfToken: SAMFToken): Any? {
        // Every variant, 0 or any other value, sends username, identificacion.plano and extra in
        // that order.
        return when (variant) {
            0 -> {
                val parametros = listOf(usuario.username, identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(usuario.username, identificacion.plano, extra)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
