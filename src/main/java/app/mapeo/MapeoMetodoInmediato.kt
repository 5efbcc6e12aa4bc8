package app.mapeo

import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser

/**
 * The answer of the debtor's bank to a request of an authorization code (COEX): the reference of
 * that request (its TrnId) goes on [cobro], which the charge (DIBM) then sends back with the code.
 */
class MapeoMetodoInmediato(private val viewModel: CobrosViewModel, private val cobro: Cobro) {
    operator fun invoke(respuesta: String): Cobro {
        viewModel.app.reiniciarContadores()
        cobro.referenciaAutorizacion = ResultadoOperacionParser.parse(respuesta, cobro, "", null).numeroReferencia
        return cobro
    }
}
