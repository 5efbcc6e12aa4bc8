/*
 * Deferred action for the third-party charge form, chosen by caseIndex. Index 0 passes the charge
 * to the fragment's approval-method handling; any other index requests an authorization code for
 * it.
 */
package app.cobro.inmediato

import cobros.service.ConsultarCobro
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel

class CobroTercerosInvoker (
    val fragment: CobroInmediatoTercerosFragment,
    val cobro: Cobro,
    val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                fragment.handleMetodoAprobacion(cobro)
            }
            else -> {
                val cobrosViewModel = fragment.cobrosViewModel
                // Read at invoke time, so the request uses whatever user the view model holds at
                // that moment.
                val usuario = fragment.bancaMovilViewModel.usuario
                // Passes the view model's estadoSolicitud and resultadoSolicitud with the
                // SOLICITAR_CODIGO_AUTORIZACION type. The lambda builds a ConsultarCobro for this
                // charge and invokes it.
                cobrosViewModel.launchLoadingByType(
                    cobrosViewModel.estadoSolicitud,
                    CobrosViewModel.TipoSolicitud.SOLICITAR_CODIGO_AUTORIZACION,
                    cobrosViewModel.resultadoSolicitud,
                    false,
                    { ConsultarCobro(cobrosViewModel, usuario, cobro)() },
                )
            }
        }
    }
}
