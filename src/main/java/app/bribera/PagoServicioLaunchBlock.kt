package app.bribera

import androidx.core.os.bundleOf
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/**
 * A Digitel prepaid recharge goes straight to the confirm screen: the bank first checks the
 * recharge (CDPR, requestPaymentDetail), and [pagoServicio] comes back with the detail it answers,
 * which the recharge (DGPR) sends back as its Digitel JSON.
 */
internal suspend fun PagoServicioLaunchBlock(viewModel: BribeRaViewModel, pagoServicio: PagoServicio, usuario: Usuario, @Suppress("UNUSED_PARAMETER") extra: Any?): PagoServicio {
    viewModel.app.reiniciarContadores()
    val respuesta = SamfOperationsGateway(viewModel.app.applicationContext).requestPaymentDetail(usuario, pagoServicio).enviar().respuestaSAMF
    if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(viewModel.app)
    val json = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second
    return pagoServicio.copy(extra = bundleOf(PagoServicio.DATA_ADICIONAL_JSON_DIGITEL to json))
}
