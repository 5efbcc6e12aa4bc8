package app.transferencias.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment

// Función de extensión para construir el FactoryProducer del viewModels()
fun ConfirmarTransferenciaFragment.factoryProvider (lazyOwnerProducer: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory = {
    (lazyOwnerProducer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: defaultViewModelProviderFactory
}
