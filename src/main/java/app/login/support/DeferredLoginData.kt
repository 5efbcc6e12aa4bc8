package app.login.support

import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel.DatosDiferidos.Tipo

// Datos del login que se procesan despues, segun su tipo
class DeferredLoginData(
    val authData: AuthData,
    val text: String?,
    val tipo: Tipo
)
