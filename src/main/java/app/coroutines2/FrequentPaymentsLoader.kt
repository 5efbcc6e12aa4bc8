/*
 * Fetches the user's frequent-payment list from the SAMF service. load resets the app counters and
 * sends one of two list requests depending on useAlternate. On success it delegates to
 * collectSamfResponse with a handler that decodes the answer's detail, resets the counters again,
 * and parses the detail as afiliados XML or as frequent-payments JSON. An error status becomes an
 * ErrorSAMF exception.
 */
package app.coroutines2

import app.errors.ErrorSAMF
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLixParser
import net.welsarel.samfmobile.SAMFToken
import talnetor.SamfClient as TalneTorService
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel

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
            // enviar yields a pair of the response and its message; both go to collectSamfResponse
            // together with false and the handler.
            val (frequent, mensaje) = service.listarTortaLix(usuario).enviar()
            // The when is the branch's value and has no else, so the compiler accepts it only
            // because EXITO and ERROR cover every Estatus.
            when (frequent.estatus) {
                RespuestaSAMF.Estatus.EXITO ->
                    viewModel.collectSamfResponse(
                        frequent,
                        mensaje,
                        false,
                        FrequentPaymentsSuccessHandler(viewModel, useAlternate)
                    )
                // ERROR never yields a list; ErrorSAMF wraps the app and the failed response and
                // reaches the caller of load.
                RespuestaSAMF.Estatus.ERROR ->
                    throw ErrorSAMF(app, frequent)
            }
        } else {
            val service = TalneTorService(app.applicationContext)
            // Same flow as above; here the handler parses the detail as afiliados XML.
            val (frequent, mensaje) = service.listarTalneTor(usuario).enviar()
            when (frequent.estatus) {
                RespuestaSAMF.Estatus.EXITO ->
                    viewModel.collectSamfResponse(
                        frequent,
                        mensaje,
                        false,
                        FrequentPaymentsSuccessHandler(viewModel, useAlternate)
                    )
                RespuestaSAMF.Estatus.ERROR ->
                    throw ErrorSAMF(app, frequent)
            }
        }
    }
}

/**
 * Reads the list from the answer's detail: PAGFRE answers JSON ({"PAGFRE": [...]}), LIST the
 * afiliados XML that CPPM also carries.
 */
private fun FrequentPaymentsSuccessHandler(viewModel: PagosFrecuentesViewModel, useAlternate: Boolean): suspend kotlinx.coroutines.CoroutineScope.(RespuestaSAMF) -> List<*> = { respuesta ->
    val texto = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second
    viewModel.app.reiniciarContadores()
    if (useAlternate) TortaLixParser.parseAfiliados(texto) else TortaLixParser.parseJsonPagosFrecuentes(texto)
}
