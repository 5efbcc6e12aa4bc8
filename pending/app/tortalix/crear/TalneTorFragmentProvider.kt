/*
 * Supplies view-model plumbing from the activity hosting a fragment, one value per mode, so a
 * single class can serve as several lazy producers.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment

/**
 * Producers for the activity-scoped view models of [TalneTorFragment]; [mode] picks which value is returned.
 */
class TalneTorFragmentProvider(
    private val fragment: TalneTorFragment,
    private val mode: Int
) : () -> Any {
    /**
     * requireActivity throws if the fragment is not attached; any mode outside 0 to 5 returns the
     * fragment itself.
     */
    override fun invoke(): Any = when (mode) {
        0 -> fragment.requireActivity().getViewModelStore()
        1 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
        2 -> fragment.requireActivity().getDefaultViewModelProviderFactory()
        3 -> fragment.requireActivity().getViewModelStore()
        4 -> fragment.requireActivity().getDefaultViewModelCreationExtras()
        5 -> fragment.requireActivity().getDefaultViewModelProviderFactory()
        else -> fragment
    }
}
