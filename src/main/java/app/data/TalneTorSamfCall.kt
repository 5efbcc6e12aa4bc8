/*
 * Builds the token call for a TalneTor. On invoke it lists telefonoDestino, identificacion.plano,
 * bancoReceptor.codigo and monto.montoCompleto(), then passes them with the token to the
 * TalneTorService client and returns its pair.
 */
package app.data

import net.welsarel.samfmobile.SAMFToken
import talnetor.SamfClient as TalneTorService
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor

/**
 * Binds a TalneTor to a token call; every variant sends the same four values.
 */
class TalneTorSamfCall(val movil: TalneTor, val sender: TalneTorService, val variant: Int) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> {
        return when (variant) {
            0 -> {
                // The values are read from movil at each invoke, so any change made to that
                // TalneTor after construction shows up in the next sent list.
                val parametros = listOf(movil.telefonoDestino, movil.identificacion.plano, movil.bancoReceptor.codigo, movil.monto.montoCompleto())
                sender.callSamf(samfToken, parametros)
            }
            else -> {
                val parametros = listOf(movil.telefonoDestino, movil.identificacion.plano, movil.bancoReceptor.codigo, movil.monto.montoCompleto())
                sender.callSamf(samfToken, parametros)
            }
        }

    }
}
