package app.transferencias.callbacks

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment

// Funciones de extensión para construir los productores del activityViewModels()
fun ConfirmarTransferenciaFragment.activityStoreProvider () : () -> ViewModelStore = {
    requireActivity().viewModelStore
}

/**
 * These producers resolve against the activity only when the lambda runs. requireActivity throws
 * IllegalStateException if the fragment is not attached at that point.
 */
fun ConfirmarTransferenciaFragment.activityExtrasProvider () : () -> CreationExtras = {
    requireActivity().defaultViewModelCreationExtras
}

fun ConfirmarTransferenciaFragment.activityFactoryProvider () : () -> ViewModelProvider.Factory = {
    requireActivity().defaultViewModelProviderFactory
}

// Función de extensión para construir el OwnerProducer del viewModels()
fun ConfirmarTransferenciaFragment.ownerProvider () : () -> ViewModelStoreOwner = {
    this
}
