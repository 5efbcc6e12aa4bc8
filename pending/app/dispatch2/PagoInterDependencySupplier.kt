/*
 * Each invoke returns, by case index, the activity's ViewModelStore (0), default creation extras
 * (1) or default factory (2), and any other index returns the fragment itself.
 */
package app.dispatch2

import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment

// Proveedores del ViewModel compartido con la actividad del fragmento
 class PagoInterDependencySupplier(
    val fragment: PagoServicioInterFragment, val caseIndex: Int
) : Function0<Any?> {
  override fun invoke(): Any? {
    return when (caseIndex) {
      0 -> fragment.requireActivity().viewModelStore
      1 -> fragment.requireActivity().defaultViewModelCreationExtras
      2 -> fragment.requireActivity().defaultViewModelProviderFactory
      else -> fragment
    }
  }
}
