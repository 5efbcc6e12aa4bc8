package network

import android.net.ConnectivityManager
import android.net.Network
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel

/** Tells the login whether the device has a network: [LoginActivityViewModel.activo]. */
class LoginNetworkCallback(private val viewModel: LoginActivityViewModel) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        viewModel.activo.postValue(true)
    }

    override fun onLost(network: Network) {
        viewModel.activo.postValue(false)
    }
}
