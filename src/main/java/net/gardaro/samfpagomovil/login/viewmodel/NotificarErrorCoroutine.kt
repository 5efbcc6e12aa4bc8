package net.gardaro.samfpagomovil.login.viewmodel

import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.login.model.AuthData
import net.welsarel.samfmobile.SAMFToken

/**
 * Shows loading, runs the task on IO and hands any exception to the callback task on Main.
 */
suspend fun LoginActivityViewModel.notificarErrorCoroutine(
    cifrador: Cipher?,
    callback: ((Any?) -> Unit)?,
) {
    // postValue lets this be called from any thread.
    solicitudResult.postValue(Cargando(true, LoginActivityViewModel.TipoSolicitud.INICIAR_SESION))
    try {
        withContext(Dispatchers.IO) {
            // The stored token is base64(ciphertext)|base64(iv); the unlocked cipher already holds
            // the IV, so only the ciphertext is decrypted. The password then travels as the
            // biometric login expects it: encrypted by the token behind an 8-digit key.
            val context = samfApplication.applicationContext
            val password = String(cifrador!!.doFinal(BioAuthHelper.getAuthBytes(context).cifrado))
            val samfToken = SAMFToken.getSAMFToken()
            val clave = samfToken.generarOTP(context)!!
            val authData = AuthData(
                Usuario.loadUsuario(context).username,
                samfToken.encriptarString(context, password, clave).toByteArray(),
            )
            withContext(Dispatchers.Main) { login(authData, isBiometrics = true, forceSessionReset = false) }
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) { callback?.invoke(ex) }
    }
}
