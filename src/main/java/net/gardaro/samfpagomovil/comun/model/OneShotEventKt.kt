package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.error.model.SAMFException

/** [observeResult] under the name the automatic buy-sell's screens use. */
fun LiveData<OneShotEvent?>.observe(owner: LifecycleOwner, onSuccess: (Any?) -> Unit, onError: (SAMFException) -> Unit) =
    observeResult(owner, onSuccess, onError)
