/*
 * Gives the pieces for an activity-scoped view model of BeneficiariosFragment: selector 0 returns
 * the activity's store, 1 its creation extras, 2 its factory, and anything else the fragment.
 */
package app.beneficiarios.ui

import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment

class BeneficiariosViewModelGetter : () -> Any? {
   val target: BeneficiariosFragment
   val selector: Int

   constructor(target: BeneficiariosFragment, selector: Int) {
      this.target = target
      this.selector = selector
   }

   override fun invoke(): Any? {
      return when (selector) {
         0 -> target.requireActivity().viewModelStore
         1 -> target.requireActivity().defaultViewModelCreationExtras
         2 -> target.requireActivity().defaultViewModelProviderFactory
         else -> target
      }
   }
}
