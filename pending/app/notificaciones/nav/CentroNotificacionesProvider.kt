/*
 * Supplies by caseIndex the host activity's view model store, creation extras or factory for cases
 * 0 to 2, and the fragment itself otherwise.
 */
package app.notificaciones.nav

import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment

class CentroNotificacionesProvider(val fragment: CentroNotificacionesFragment, val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
