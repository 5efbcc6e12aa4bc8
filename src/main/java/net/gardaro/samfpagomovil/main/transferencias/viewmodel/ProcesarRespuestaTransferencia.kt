/*
 * Turns the server's answer to a sent transfer into a ResultadoOperacion and resets the
 * application's counters before looking at the status. On success, the status follows the transfer
 * type: TITULAR_BANESCO and TERCERO_BANESCO are EXITOSA, and the other types are EN_PROCESO. On
 * error, it posts a not-loading state and then either throws a SAMFException, when the xml starts
 * with "USUA-", or returns a FALLIDA result.
 */
package net.gardaro.samfpagomovil.main.transferencias.viewmodel

import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel.TipoSolicitud

internal class ProcesarRespuestaTransferencia(
    private val viewModel: TransferenciasViewModel,
    private val respuesta: RespuestaSAMF,
    private val transferencia: Transferencia
) {

    operator fun invoke(xml: String): ResultadoOperacion {
        viewModel.app.reiniciarContadores()
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> transferencia.tipoTransferencia.let { tipoOperacion ->
                val status = when (tipoOperacion) {
                    Transferencia.Tipo.TITULAR_BANESCO, Transferencia.Tipo.TERCERO_BANESCO -> ResultadoOperacion.Status.EXITOSA
                    Transferencia.Tipo.TITULAR_OTRO_BANCO, Transferencia.Tipo.TERCERO_OTRO_BANCO, Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO, Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> ResultadoOperacion.Status.EN_PROCESO
                }
                ResultadoOperacionParser.parse(xml, transferencia, respuesta.mensaje, status)
            }
            RespuestaSAMF.Estatus.ERROR -> {
                viewModel.mutableSolicitud.postValue(Cargando(false, TipoSolicitud.REALIZAR_TRANSFERENCIA))
                // The thrown exception reaches launchLoadingByType in TransferenciasViewModel,
                // which delivers it to observers as a failed Result.
                if (xml.startsWith("USUA-")) throw SAMFException.fromRespuesta(respuesta, xml) else ResultadoOperacionParser.parse(xml, transferencia, respuesta.mensaje, ResultadoOperacion.Status.FALLIDA)
            }
        }
    }
}
