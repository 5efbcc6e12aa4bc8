/*
 * Continues a query once its type is known, chosen by case index. Case 0 asks the TalneTor view
 * model for P2P parameters, using the user's currency consolidations, and passes a case 2 instance
 * as the next step. Case 1 runs the operations query with the current filter. Any other index
 * calls the fragment's consultarOperaciones.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import androidx.fragment.app.FragmentActivity as DialogHost
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

class ConsultaOperacionesTipoAction(val fragment: ConsultaOperacionesFragment, val tipo: ConsultaOperaciones.Tipo, val caseIndex: Int) : Function0<Unit> {
    override fun invoke() {
        when(caseIndex) {
            // Cases 0 and 1 use !! on view model values, so they throw if the consolidations or
            // the filter are null.
            0 -> with(fragment) {
                talneTorViewModel.consultarParametros(
                    viewLifecycleOwner,
                    usuario = bancaMovilViewModel.usuarioActual(),
                    activity = mainActivity as DialogHost,
                    tag = ConsultaOperacionesFragment.TAG,
                    tipo = TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(bancaMovilViewModel.consolidadosMoneda.value!!),
                    siguiente = ConsultaOperacionesTipoAction(fragment, tipo, 2),
                )
            }
            1 -> with(fragment) {
                consultaViewModel.consultarOperaciones(
                    usuario = bancaMovilViewModel.usuarioActual(),
                    filter = consultaViewModel.filter.value!!,
                    consolidatedProductsValue = bancaMovilViewModel.consolidadosMoneda.value!!,
                    tipoConsulta = tipo,
                )
            }
            else -> with(fragment) { consultarOperaciones(tipo) }
        }

    }
}
