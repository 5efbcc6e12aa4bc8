package app.dispatch2

import kotlin.jvm.internal.Lambda
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment

/**
 * ### FragmentValueLambda
 *
 * Proveedor para los ViewModels del fragmento: el ViewModelStore, los extras de creación
 * o la fábrica por defecto de la actividad, o el propio fragmento.
 */
class FragmentValueLambda(
    val parent: PagoServicioDigitelFragment,
    val variant: Int
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Variants 0–2 call requireActivity(), so they throw if the fragment is detached. Any other
     * variant returns the fragment itself.
     */
    override fun invoke(): Any? = when (variant) {
        0 -> parent.requireActivity().viewModelStore
        1 -> parent.requireActivity().defaultViewModelCreationExtras
        2 -> parent.requireActivity().defaultViewModelProviderFactory
        else -> parent
    }
}
