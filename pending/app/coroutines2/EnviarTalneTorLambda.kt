package app.coroutines2

import app.data.TalneTorService
import app.extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor

internal suspend fun enviarTalneTor(
	viewModel: TalneTorP2pViewModel,
	usuario: Usuario
): ParametrosTalneTor {
	viewModel.app.registrarActividad()
	val metodoSAMF = TalneTorService(viewModel.app.applicationContext)
			.consultarParametrosTalneTor(usuario)
	// Any failure on the EXITO path comes from parsing, for example an IOException from
	// parseParametrosTalneTor.
	val (samf, respuesta) = metodoSAMF.enviar()
	return when (samf.getEstatus()) {
		RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(
				samf, respuesta, false
		) { json -> parseParametrosTalneTor(viewModel, usuario, json) }
		// An ERROR status always ends in an exception, never a return value.
		RespuestaSAMF.Estatus.ERROR -> throw q1_2.g(viewModel.app, "access\$getAppContext(...)", samf)
	}
}
