/*
 * Resets c's counters, sends a service-listing request for the current user and selected currency,
 * and returns the collected strings on EXITO; on ERROR it throws the exception built by q1_2.g.
 */
package net.gardaro.samfpagomovil.main

import app.data.ExtranjeraRequests
import extensions.collectSamfResponse

import com.google.android.gms.internal.measurement.q1_2

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

@Throws(SAMFException::class)
internal suspend fun BancaMovilActivityViewModel.enviarConsultaSAMF(): List<String>
{
	c.reiniciarContadores()
	val (samfExtranjera, usuario) =
		ExtranjeraRequests(c.applicationContext).listarServicios(usuarioActual(), monedaSeleccionada()).enviar()
	// The when has no else branch because it covers both statuses.
	return when (samfExtranjera.estatus)
	{
		RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(samfExtranjera, usuario)
		RespuestaSAMF.Estatus.ERROR -> throw q1_2.g(c, "access\$getAppContext(...)", samfExtranjera)
	}
}
