package app.passkeys.coroutines

import app.extensions.parseSamfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel.AccionValidarPasskey
import net.welsarel.samfmobile.SAMFToken
import serialization.dispatcher

/*
 * The answers of the passkey requests, read where the requests' coroutines hand them on: each is
 * the JSON text of a successful answer.
 */

/** What SVPK decides for an operation. */
typealias ResultadoGuardarPasskey = AccionValidarPasskey

/** The text of a successful answer. */
internal fun PasskeysViewModel.texto(respuesta: RespuestaSAMF): String =
    parseSamfResponse(SAMFToken.getSAMFToken(), app.applicationContext, respuesta.detalle, false).second

/** LPKC: the customer's passkeys, a JSON list. */
internal fun PasskeysViewModel.loadData(respuesta: RespuestaSAMF): List<Passkey> =
    dispatcher.decodeFromString(ListSerializer(Passkey.serializer()), texto(respuesta))

/** EPKC: the passkey the server removed is the one asked for. */
internal fun PasskeysViewModel.loadData(passkey: Passkey): Passkey = passkey

/** RAPK: {ultimoRechazo, detalle}; whether the customer may not decline again. */
internal fun PasskeysViewModel.rechazarActivacionPasskey(respuesta: RespuestaSAMF): Boolean =
    dispatcher.decodeFromString(PasskeysViewModel.ResultadoRechazarActivacionPasskey.serializer(), texto(respuesta)).ultimoRechazo

/**
 * SVPK: {"accion": "CONTINUAR" | "CREAR" | "FIRMAR", "solicitud": the request to sign when
 * FIRMAR}. Signing carries the operation that was sent, to go with its signature.
 */
internal fun GuardarPasskeyAction(
    viewModel: PasskeysViewModel, respuestaSAMF: RespuestaSAMF, payloadSAMF: PayloadSAMF,
): suspend CoroutineScope.(RespuestaSAMF) -> ResultadoGuardarPasskey = {
    val json = dispatcher.parseToJsonElement(viewModel.texto(respuestaSAMF)).jsonObject
    when (json["accion"]?.jsonPrimitive?.content) {
        "FIRMAR" -> AccionValidarPasskey.Firmar(
            dispatcher.decodeFromJsonElement(SolicitudValidarPasskey.serializer(), json.getValue("solicitud")),
            dispatcher.encodeToString(PayloadSAMF.serializer(), payloadSAMF),
        )
        "CREAR" -> AccionValidarPasskey.Crear
        else -> AccionValidarPasskey.Continuar
    }
}

/** CPK2: the server kept the new passkey. */
internal fun ConfirmarPasskeyAction(viewModel: PasskeysViewModel): suspend CoroutineScope.(RespuestaSAMF) -> Unit = {
    viewModel.texto(it)
}
