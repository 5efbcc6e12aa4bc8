/*
 * Turns the bank's DIBM answer into a ResultadoOperacion while running inside emitRealizarCobro.
 * An exception thrown here ends up in launchLoadingByType, which posts it as a failure on cobro.
 */
package net.gardaro.samfpagomovil.main.cobros.viewmodel

import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser

fun CobrosViewModel.RealizarCobroLambda(
    samf: RespuestaSAMF,
    cobro: Cobro,
    xml: String
): ResultadoOperacion {
    // Counters are reset on every answer, before its status is checked.
    app.reiniciarContadores()
    // A when expression with no else, so EXITO and ERROR cover every Estatus.
    return when (samf.estatus) {
        RespuestaSAMF.Estatus.EXITO ->
            ResultadoOperacionParser.parse(
                xml,
                cobro,
                samf.mensaje,
                ResultadoOperacion.Status.EN_PROCESO
            )

        RespuestaSAMF.Estatus.ERROR -> {
            // Marks the request as finished early; launchLoadingByType sets the same value again
            // after the task ends.
            solicitudMutable.value =
                Cargando(
                    false,
                    CobrosViewModel.TipoSolicitud.REALIZAR_COBRO
                )
            // Los códigos con prefijo "USUA-" se lanzan como excepción
            if (xml.removePrefix("<error>").startsWith("USUA-")) {
                // For example, a body of "<error>USUA-..." is thrown rather than parsed.
                throw SAMFException.fromRespuesta(samf, xml)
            } else {
                // ERROR bodies without the prefix are parsed as FALLIDA.
                return ResultadoOperacionParser.parse(
                    xml,
                    cobro,
                    samf.mensaje,
                    ResultadoOperacion.Status.FALLIDA
                )
            }
        }
    }
}
