/*
 * Observes LiveData values in one of two ways, chosen by kind: with 0, target is a
 * SamfResultCallback, and each non-null LifecycleOwner gets a CallbackLifecycleObserver on its
 * lifecycle; otherwise, target is an ActivacionActivityViewModel, and a failed OneShotEvent result
 * calls lanzarCorrutina.
 */
package app.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.callback.SamfResultCallback
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

class LiveDataObserver(
    val kind: Int,
    val target: Any,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when(kind) {
            0 -> {
                // The casts throw ClassCastException if target or value does not match kind.
                val callback = target as SamfResultCallback
                val owner = value as LifecycleOwner?
                owner?.lifecycle?.addObserver(CallbackLifecycleObserver(callback))
            }
            else -> {
                val hubActivationViewModel = target as ActivacionActivityViewModel
                @Suppress("UNCHECKED_CAST")
                val event = value as OneShotEvent<Result<*>>
                if (event.content.isFailure) hubActivationViewModel.lanzarCorrutina()
            }
        }
    }

}
