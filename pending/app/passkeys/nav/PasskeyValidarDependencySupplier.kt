/*
 * Returns, by kind, the host activity's ViewModelStore, creation extras or factory, or the
 * fragment itself. requireActivity throws if the fragment is not attached.
 */
package app.passkeys.nav

import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarFirstFragment

// Proveedores de dependencias de PasskeyValidarFirstFragment; kind elige cuál se devuelve.
class PasskeyValidarDependencySupplier(
    private val fragment: PasskeyValidarFirstFragment,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
