/*
 * Sends the product-change request for one product and period, choosing ExtranjeraRequests for
 * foreign-currency products, and turns the SAMF reply into a result or an exception. A successful
 * reply goes to collectSamfResponse with a ProductRefresher for the same product and period.
 */
package app.export

import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.passkeys.coroutines.ProductRefresher
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.productos.model.Producto

class SamfRequestCoroutine(
    private val viewModel: ExportViewModel,
    private val product: Producto,
    private val user: Usuario,
    private val period: String,
) {
    suspend fun execute(): c5.i<*, *> {
        val app = viewModel.app
        app.reiniciarContadores()
        val request = if (!product.isMonedaExtranjera) {
            SamfOperationsGateway(app.applicationContext).changeProduct(
                user,
                product,
                period,
            )
        } else {
            ExtranjeraRequests(app.applicationContext).cambiarClaveProducto(
                user,
                product,
                period,
            )
        }
        val (resp, bloques) = request.enviar()
        // The when is an expression, so EXITO and ERROR together must cover every status; the
        // ERROR branch never returns.
        return when (resp.estatus) {
            RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(viewModel, resp, bloques, false, ProductRefresher(viewModel, product, period))
            RespuestaSAMF.Estatus.ERROR -> throw resp.toSAMFException(app.applicationContext)
        }
    }
}
