package app.actions

import net.gardaro.samfpagomovil.main.passkeys.model.Passkey

/** Told which passkey of the list was tapped. */
fun interface PasskeyListener {
    fun onVerDetallePasskey(passkey: Passkey)
}
