/*
 * Returns one of the host activity's view-model pieces for a products fragment, chosen by
 * supplierId. Ids 0 and 3 give the ViewModelStore, 1 and 4 give the default CreationExtras, and 2
 * or any other id gives the default factory.
 */
package app.navigation2

import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment

// Proporciona el ViewModelStore, los CreationExtras o la fábrica de ViewModels de la actividad.
class ProductosViewModelSupplier(private val fragment: CuentasProductosFragment, private val supplierId: Int) : Function0<Any> {
  override fun invoke(): Any {
    // requireActivity throws IllegalStateException when the fragment is not attached, so only
    // invoke this while it is attached.
    return when (supplierId) {
      
      0 -> fragment.requireActivity().viewModelStore
      
      1 -> fragment.requireActivity().defaultViewModelCreationExtras
      
      2 -> fragment.requireActivity().defaultViewModelProviderFactory
      
      3 -> fragment.requireActivity().viewModelStore
      
      4 -> fragment.requireActivity().defaultViewModelCreationExtras
      
      else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
  }
}
