package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import app.data.TalneTorService
import extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor

/**
 * Clase para representar el estado de interfaz de usuario del [Fragment] cuya responsabilidad
 * es contener los campos que representan información para el manejo de la transferencia
 * de pago móvil.
 */
class TalneTorViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        CONSULTAR_TASAS,
        REALIZAR_PAGO
    }

    private val app: SAMFApplication = getApplication()

    /**
     * Resultado que indicará el estado del modelo en la vista.
     */
    private val resultadoPagoMutable = D_2(0)
    val resultadoPago = resultadoPagoMutable

    private val solicitudMutable = D_2(0)
    val solicitud = solicitudMutable

    private val tasasMutable = D_2(1)
    val tasas = tasasMutable

    private val pagoMutable = D_2(1)
    val pago = pagoMutable

    private val autorizacionMutable = D_2(1)
    val autorizacion = autorizacionMutable

    private val consultaMutable = D_2(1)
    val consulta = consultaMutable

    var sessionState: OneShotEvent? = null
    private var solicitudEnCurso = false

    /**
     * Sends a Cargando with false for the given type on the request stream that all calls share.
     */
    fun postSolicitud(tipo: TipoSolicitud) {
        solicitudMutable.m(Cargando(false, tipo))
    }

    /**
     * This call is tagged REALIZAR_PAGO even though it queries the payment status, and its result
     * goes to consulta rather than pago.
     */
    fun procesarResultadoPago(usuario: Usuario?, pago: ResultadoTalneTor, simulado: Boolean) {
        launchLoadingByType(
            solicitudMutable,
            TipoSolicitud.REALIZAR_PAGO,
            consultaMutable
        ) {
            TalneTorService(app.applicationContext).consultarEstatusTalneTor(usuario, pago, simulado)
        }
    }

    /**
     * Realiza la lógica necesaria para consultar la tasa de cambio del Pago Móvil.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     * @param simulado True si la transferencia es simulada, false de lo contrario.
     */
    fun consultarTasas(usuario: Usuario?, talneTor: TalneTor?, simulado: Boolean) {
        launchLoadingByType(
            solicitudMutable,
            TipoSolicitud.CONSULTAR_TASAS,
            tasasMutable
        ) {
            TalneTorService(app.applicationContext).consultarTasas(usuario, talneTor, simulado)
        }
    }

    /**
     * Realiza la lógica necesaria para realizar el pago y obtener la información.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     */
    fun realizarPago(usuario: Usuario?, talneTor: TalneTor?) {
        // LOCK lives in the companion object, so every instance shares it, and the check-and-set
        // of solicitudEnCurso is atomic across threads.
        synchronized(LOCK) {
            // solicitudEnCurso is never cleared in this class. Only the first of the three payment
            // calls on an instance launches, and later calls return without effect.
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    pagoMutable
                ) {
                    // talneTor must be non-null, or !! throws NullPointerException inside the
                    // launched block.
                    ejecutarSolicitudTalneTor(usuario, talneTor!!, false, null)
                }
            }
        }
    }

    /**
     * Realiza la lógica necesaria para realizar el pago en forma de reintento si se requiere.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     */
    fun realizarPagoReintento(usuario: Usuario?, talneTor: TalneTor?) {
        synchronized(LOCK) {
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                // This is the same request as realizarPago, with enviarClaves false. The only
                // difference is that the result goes to autorizacion instead of pago.
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    autorizacionMutable
                ) {
                    ejecutarSolicitudTalneTor(usuario, talneTor!!, false, null)
                }
            }
        }
    }

    fun realizarPagoAutorizado(usuario: Usuario?, talneTor: TalneTor?, autorizacion: Autorizacion) {
        synchronized(LOCK) {
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    autorizacionMutable
                ) {
                    ejecutarSolicitudTalneTor(usuario, talneTor!!, true, autorizacion)
                }
            }
        }
    }

    /**
     * The service call depends on two flags. With enviarClaves, a null venta executes the payment
     * and a set venta creates an external one. Without it, a null venta requests the signature and
     * a set venta sends the buy-sell payment. Only the enviarClaves path uses autorizacion.
     */
    private suspend fun ejecutarSolicitudTalneTor(
        usuario: Usuario?,
        talneTor: TalneTor,
        enviarClaves: Boolean,
        autorizacion: Autorizacion?
    ): MetodoSAMF =
        if (enviarClaves)
            if (talneTor.venta == null)
                TalneTorService(app.applicationContext)
                    .ejecutarTalneTor(usuario, talneTor, autorizacion)
            else
                TalneTorService(app.applicationContext)
                    .crearTalneTorExterno(usuario, talneTor, autorizacion)
        else
            if (talneTor.venta == null)
                TalneTorService(app.applicationContext)
                    .solicitarFirmaTalneTor(usuario, talneTor)
            else
                TalneTorService(app.applicationContext)
                    .enviarTalneTorCompraVenta(usuario, talneTor)

    companion object {
        private val LOCK = Any()
    }
}
