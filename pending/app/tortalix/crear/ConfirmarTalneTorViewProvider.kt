/*
 * Produces the pieces a view model delegate asks for, chosen by kind. Kinds 0 and 3 give the
 * activity's store, 1 and 4 its creation extras, and 2 and 5 its default factory. Kind 6 and every
 * other value give the fragment itself.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment

public class ConfirmarTalneTorViewProvider(
  public val fragment: ConfirmarTalneTorMonedaExtranjeraFragment,
  /** Selects which view model producer this instance acts as. */
  public val kind: Int,
) : () -> Any? {
  public override fun invoke(): Any? {
    return when (kind) {
      // requireActivity throws IllegalStateException while the fragment is not attached, so kinds
      // 0 to 5 can be invoked only after attachment.
      0 -> fragment.requireActivity().viewModelStore
      1 -> fragment.requireActivity().defaultViewModelCreationExtras
      2 -> fragment.requireActivity().defaultViewModelProviderFactory
      3 -> fragment.requireActivity().viewModelStore
      4 -> fragment.requireActivity().defaultViewModelCreationExtras
      5 -> fragment.requireActivity().defaultViewModelProviderFactory
      6 -> fragment
      else -> fragment
    }
  }
}
