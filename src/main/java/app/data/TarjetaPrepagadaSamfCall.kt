/*
 * Adapts a user and a TarjetaPrepagada into a SAMFToken call through ExtranjeraRequests, returning
 * the pair of a string and an optional list that callSamf gives back.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

class TarjetaPrepagadaSamfCall(val usuario: Usuario, val tarjeta: TarjetaPrepagada, val sender: ExtranjeraRequests, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        // Variant 0 sends three values (username, plano, tarjeta numero); any other variant drops
        // the username and sends only plano and numero.
        return when (variant) {
            0 -> {
                val parametros = listOf(usuario.username, usuario.identificacion.plano, tarjeta.numero)
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros: List<String> = listOf(usuario.identificacion.plano, tarjeta.numero)
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
