/*
 * Gives the pieces needed to obtain an activity-scoped view model for AgregarBeneficiarioFragment:
 * the selector picks the activity's store (0), creation extras (1) or factory (2), and any other
 * value returns the fragment.
 */
package app.beneficiarios.ui

import net.gardaro.samfpagomovil.main.beneficiarios.view.AgregarBeneficiarioFragment

class AgregarBeneficiarioViewModelGetter : () -> Any? {
   val fragment: AgregarBeneficiarioFragment
   val getterId: Int

   constructor(fragment: AgregarBeneficiarioFragment, selector: Int) {
      this.fragment = fragment
      this.getterId = selector
   }

   override fun invoke(): Any? {
      return when (getterId) {
         // requireActivity throws IllegalStateException if the fragment is not attached, so invoke
         // must run only while it is.
         0 -> fragment.requireActivity().viewModelStore
         1 -> fragment.requireActivity().defaultViewModelCreationExtras
         2 -> fragment.requireActivity().defaultViewModelProviderFactory
         else -> fragment
      }
   }
}
