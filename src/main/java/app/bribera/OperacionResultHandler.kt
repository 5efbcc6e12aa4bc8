/*
 * Turns a finished SAMF operation into a ResultadoOperacion for the given PagoServicio. EXITO
 * bodies are parsed as they are, ERROR bodies starting with USUA- are thrown as SAMFException, and
 * other ERROR bodies are parsed with status FALLIDA.
 */
package app.bribera

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.ERROR
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.EXITO
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
******************************************************************************
* COLECTOR DE LA RESPUESTA SAMF
*****************************************************************************/
internal class OperacionResultHandler(private val viewModel: BribeRaViewModel, private val respuesta: RespuestaSAMF, private val servicio: PagoServicio) {
    suspend operator fun invoke(xml: String): ResultadoOperacion {
        viewModel.app.reiniciarContadores()
        return when (respuesta.estatus) {
            // No status is forced here, since null goes to the parser as the fourth argument.
            EXITO -> ResultadoOperacionParser.parse(xml, servicio, respuesta.mensaje, null)

            // The prefix test is case-sensitive: an xml of "USUA-..." throws, while an empty or
            // any other body is still parsed as a failed operation.
            ERROR -> if (xml.startsWith("USUA-")) throw respuesta.run { SAMFException.fromRespuesta(this, xml) }
            else ResultadoOperacionParser.parse(xml, servicio, respuesta.mensaje, ResultadoOperacion.Status.FALLIDA)
        }
    }
}
