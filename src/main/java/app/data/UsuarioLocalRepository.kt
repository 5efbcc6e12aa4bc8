package app.data

import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Signs an exchange (CMxx, CCTA) between the accounts as the request sends them: the username, the
 * origin account, the amount without its dots and the destination account; the variant (0 exchange,
 * 1 automatic buy/sell) does not change the values.
 */
class UsuarioLocalRepository(
    val usuario: Usuario?,
    val cuentaOrigen: CuentaBancaria,
    val exchange: Exchange,
    val cuentaDestino: CuentaBancaria,
    val sender: ExtranjeraRequests,
    val variant: Int,
) : (SAMFToken) -> Pair<String, List<String>?> {

    override fun invoke(samfToken: SAMFToken): Pair<String, List<String>?> = sender.callSamf(
        samfToken,
        listOf(usuario!!.username, cuentaOrigen.numero, exchange.monto.montoCompleto().replace(".", ""), cuentaDestino.numero),
    )
}
