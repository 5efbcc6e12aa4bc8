/*
 * Returns one object chosen by caseIndex: the host activity's ViewModelStore for 0, its default
 * creation extras for 1, its default factory for 2, and the fragment itself for any other index.
 */
package app.dortenex.ui

import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment

class PagoTarjetaTitularMismoSupplier(
    private val fragment: PagoTarjetaPrepagadaTitularMismoFragment,
    private val caseIndex: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (caseIndex) {
            // Cases 0 to 2 need the fragment to be attached, because requireActivity throws
            // otherwise.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
