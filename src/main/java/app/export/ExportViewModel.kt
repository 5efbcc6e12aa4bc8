/*
 * Runs the export screen's background work and reports it through LiveData: fetching a month's
 * movements from SAMF and exporting them as CSV. Both entry points go through ejecutar. It sets
 * statusData to CARGANDO, runs the work in viewModelScope and sets FINALIZADO whatever the
 * outcome. Only after that does it call the caller's callback or post the failure. The file Uri
 * lands in messageData and failures land in errorData, each wrapped in a OneShotEvent.
 */
package app.export

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.ActivationStep
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.TipoError
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.welsarel.samfmobile.SAMFToken

class ExportViewModel(application: Application) : AndroidViewModel(application) {
    val app: SAMFApplication = getApplication()

    private val _status = MutableLiveData<ActivationStep?>()
    /**
     * statusData is the same MutableLiveData instance as _status, not a read-only view of it.
     */
    val statusData = _status

    /** What failed (a Throwable, once). */
    private val _error = MutableLiveData<OneShotEvent>()
    val errorData = _error

    /** The exported file's Uri, once. */
    private val _message = MutableLiveData<OneShotEvent>()
    val messageData = _message

    /** Writes [movimientos] of [intervalo] as a CSV file (TransactionCsvExporter). */
    fun exportarMovimientos(context: Context, intervalo: String, producto: Producto, movimientos: List<Transaccion>) =
        ejecutar({ _message.value = OneShotEvent(it) }) { TransactionCsvExporter(producto, movimientos, intervalo, context).exportCsv() }

    /** MPRC for the month [periodo] (yyyyMM): the product's movements of that month, to [alTerminar]. */
    fun movimientosDelMes(producto: Producto, usuario: Usuario, periodo: String, alTerminar: (List<Transaccion>) -> Unit) =
        ejecutar(alTerminar) {
            // Counters on the application are reset before each request, as SamfRequestCoroutine
            // also does.
            app.reiniciarContadores()
            // Only the first component of the sent reply is used. Foreign-currency products build
            // the request with ExtranjeraRequests, all others with SamfOperationsGateway.
            val (respuesta) = if (!producto.isMonedaExtranjera) {
                SamfOperationsGateway(app.applicationContext).changeProduct(usuario, producto, periodo).enviar()
            } else {
                ExtranjeraRequests(app.applicationContext).cambiarClaveProducto(usuario, producto, periodo).enviar()
            }
            if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
            // The second element of the parsed pair is the XML that TransaccionXmlParser reads.
            // The parser is also given whether the product is a TarjetaDeCredito, and the
            // product's currency.
            val xml = parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second
            TransaccionXmlParser.parseTransacciones(xml, producto is TarjetaDeCredito, producto.moneda)
        }

    /** A closed session ends in SESION_EXPIRADA; any other failure goes to [errorData]. */
    private fun <T> ejecutar(alTerminar: (T) -> Unit, bloque: suspend () -> T) {
        _status.value = ActivationStep.CARGANDO
        viewModelScope.launch {
            // runCatching turns any exception from the block into a failed Result, so FINALIZADO
            // is set before either outcome is delivered.
            val resultado = runCatching { bloque() }
            _status.value = ActivationStep.FINALIZADO
            resultado.onSuccess(alTerminar).onFailure {
                // Only a SAMFException whose tipoError is CIERRE_SESION becomes SESION_EXPIRADA.
                // Every other throwable, including any other SAMFException, goes to errorData.
                if ((it as? SAMFException)?.tipoError == TipoError.CIERRE_SESION) _status.value = ActivationStep.SESION_EXPIRADA
                else _error.value = OneShotEvent(it)
            }
        }
    }
}
