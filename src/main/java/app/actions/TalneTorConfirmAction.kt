package app.actions

import kotlinx.coroutines.CoroutineScope
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * VOPK accepted the signature: the operation may now go out authorised by the signature's UUID,
 * so the signature is handed on as it was sent.
 */
fun TalneTorConfirmAction(
    viewModel: PasskeysViewModel, firmaOperacionPasskey: FirmaOperacionPasskey,
): suspend CoroutineScope.(RespuestaSAMF) -> FirmaOperacionPasskey = { firmaOperacionPasskey }
