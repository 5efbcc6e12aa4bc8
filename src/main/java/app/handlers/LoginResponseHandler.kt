package app.handlers

import app.extensions.parseSamfResponse
import app.productos.parsing.ProductoXmlParser
import kotlinx.coroutines.CoroutineScope
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.welsarel.samfmobile.SAMFToken

/**
 * The quick balance's answer (sendLoginCoroutine) for the stored [usuario]: the accounts of the
 * product list the bank sends, with their balances, for the login home's dialog.
 */
class LoginResponseHandler(
    private val usuario: Usuario,
    private val viewModel: LoginActivityViewModel,
    private val alTerminar: ((List<CuentaBancaria>) -> Unit)?,
) : suspend (CoroutineScope, RespuestaSAMF) -> List<CuentaBancaria> {
    override suspend fun invoke(scope: CoroutineScope, respuesta: RespuestaSAMF): List<CuentaBancaria> {
        val xml = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.samfApplication, respuesta.detalle, true).second
        return ProductoXmlParser.parseConsolidados(xml).flatMap { it.detallesProductos }
            .map { it.producto }.filterIsInstance<CuentaBancaria>().also { alTerminar?.invoke(it) }
    }
}
