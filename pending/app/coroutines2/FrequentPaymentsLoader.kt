package app.coroutines2

import app.data.ErrorSAMF
import app.data.TalneTorService
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel

/**
 * Loads the user's list through one of two services chosen by useAlternate; both paths share the
 * same success handler and error handling.
 */
class FrequentPaymentsLoader(
    private val viewModel: PagosFrecuentesViewModel,
    private val useAlternate: Boolean,
    private val usuario: Usuario
) {
    suspend fun load(): List<*> {
        val app = viewModel.app
        app.reiniciarContadores()
        // The branches differ only in the request: listarTortaLix by default, listarTalneTor
        // when useAlternate is true.
        return if (!useAlternate) {
            val service = TalneTorService(app.applicationContext)
            val (frequent, mensaje) = service.listarTortaLix(usuario).enviar()
            // This when is the return value, so it must cover every Estatus; ERROR throws instead
            // of returning.
            when (frequent.estatus) {
                RespuestaSAMF.Estatus.EXITO ->
                    viewModel.collectSamfResponse(
                        frequent,
                        mensaje,
                        isList = false,
                        FrequentPaymentsSuccessHandler(viewModel, useAlternate, null)
                    )
                RespuestaSAMF.Estatus.ERROR ->
                    throw ErrorSAMF(app.applicationContext, frequent)
            }
        } else {
            val service = TalneTorService(app.applicationContext)
            val (frequent, mensaje) = service.listarTalneTor(usuario).enviar()
            when (frequent.estatus) {
                RespuestaSAMF.Estatus.EXITO ->
                    viewModel.collectSamfResponse(
                        frequent,
                        mensaje,
                        isList = false,
                        FrequentPaymentsSuccessHandler(viewModel, useAlternate, null)
                    )
                RespuestaSAMF.Estatus.ERROR ->
                    throw ErrorSAMF(app.applicationContext, frequent)
            }
        }
    }
}
