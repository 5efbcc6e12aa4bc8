/*
 * Asks the service for mobile payment parameters and turns the reply into ParametrosTalneTor. On
 * EXITO, the response detail is unwrapped to JSON, decoded, reordered so the vigente account comes
 * first, and the user copy is saved and set on the view model. On ERROR, the call throws ErrorSAMF
 * instead. reiniciarContadores runs once before the request and again after the reply is
 * unwrapped.
 */
package app.coroutines2

import talnetor.SamfClient as TalneTorService
import android.util.Log
import app.errors.ErrorSAMF
import java.io.IOException
import serialization.dispatcher
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor

internal suspend fun enviarTalneTor(
	viewModel: TalneTorP2pViewModel,
	usuario: Usuario
): ParametrosTalneTor {
	viewModel.app.reiniciarContadores()
	val metodoSAMF = TalneTorService(viewModel.app.applicationContext)
			.consultarParametrosTalneTor(usuario)
	// Any failure on the EXITO path comes from parsing, for example the IOException below.
	val (samf, respuesta) = metodoSAMF.enviar()
	return when (samf.estatus) {
		RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(
				samf, respuesta, false
		) { respuestaSamf ->
			val json = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuestaSamf.detalle, false).second
			viewModel.app.reiniciarContadores()
			val p = try {
				val p = dispatcher.decodeFromString(ParametrosTalneTor.serializer(), json)
				// Ordenar cuentas para poner la vigente de primera
				val vigente = p.cuentas.single { !it.isMonedaExtranjera }
				if (p.cuentas.first() != vigente) {
					// Same stable reordering as parseParametrosTalneTor: the only
					// non-foreign-currency account moves first.
					val cuentas = p.cuentas.sortedWith { a, b -> (b == vigente).compareTo(a == vigente) }
					p.copy(cuentas = cuentas)
				} else {
					p
				}
			} catch (ex: Exception) {
				Log.e(ParametrosTalneTor.TAG, "Error JSON.decodeFromString()", ex)
				throw IOException("Error parseando parámetros de pago móvil", ex)
			}
			// Unlike parseParametrosTalneTor, this stores the phone number in telefonoCelular.
			val usuarioActualizado = usuario.copy(telefonoCelular = p.numeroTelefonoP2P)
			if (!usuarioActualizado.isInvitado) {
				usuarioActualizado.guardarDatosUsuario(viewModel.app.applicationContext)
			}
			viewModel.usuario = usuarioActualizado
			p
		}
		// Hands the app and the full response to ErrorSAMF, which is thrown instead of returning a
		// value.
		RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(viewModel.app, samf)
	}
}
