/*
 * Returns, by kind, part of the host activity's view-model setup: 0 the store, 1 the creation
 * extras, and any other kind the factory.
 */
package activacion.handlers

import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineCodigoOTPFragment

class OtpViewModelAccessor(
    val host: ActivacionOnlineCodigoOTPFragment,
    val kind: Int,
) : Function0<Any?> {

    override operator fun invoke(): Any? = when (kind) {
        0 -> host.requireActivity().viewModelStore
        1 -> host.requireActivity().defaultViewModelCreationExtras
        else -> host.requireActivity().defaultViewModelProviderFactory
    }
}
