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
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * All requests share solicitud, tagged with a TipoSolicitud, while each action delivers its result
 * to its own output: lista, crear, eliminar or accion.
 */
class PagosFrecuentesViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        LISTAR_PAGOS_FRECUENTES,
        CREAR_PAGO_FRECUENTE,
        ELIMINAR_PAGO_FRECUENTE
    }

    @Keep
    enum class Accion {
        CREAR,
        ELIMINAR
    }

    private val app: SAMFApplication = getApplication()

    private val solicitudMutable = D_2(0)
    val solicitud = solicitudMutable

    private val listaMutable = D_2(1)
    val lista = listaMutable

    private val accionMutable = D_2(1)
    val accion = accionMutable

    private val crearMutable = D_2(1)
    val crear = crearMutable

    private val eliminarMutable = D_2(1)
    val eliminar = eliminarMutable

    fun postSolicitud(tipo: TipoSolicitud) {
        solicitudMutable.m(Cargando(false, tipo))
    }

    /**
     * Returns whatever launchLoadingByType returns, unlike the other actions, which return Unit.
     */
    fun listarPagosFrecuentes(usuario: Usuario?, simulado: Boolean) =
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.LISTAR_PAGOS_FRECUENTES, listaMutable
        ) {
            TalneTorService(app.applicationContext).listarPagosFrecuentes(usuario, simulado)
        }

    fun crearTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix?,
        simulado: Boolean,
        autorizacion: Autorizacion
    ) {
        // autorizacion reaches the service only when simulado is true. The non-simulated path
        // ignores it.
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.CREAR_PAGO_FRECUENTE, crearMutable
        ) {
            ejecutarAccionTortaLix(
                usuario,
                tortaLix,
                Accion.CREAR,
                simulado,
                autorizacion
            )
        }
    }

    fun eliminarTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix,
        simulado: Boolean,
        autorizacion: Autorizacion
    ) {
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.ELIMINAR_PAGO_FRECUENTE, eliminarMutable
        ) {
            ejecutarAccionTortaLix(
                usuario,
                tortaLix,
                Accion.ELIMINAR,
                simulado,
                autorizacion
            )
        }
    }

    /**
     * This always takes the non-simulated path with no authorization. CREAR calls
     * crearTortaLix, ELIMINAR calls editarTortaLix, and the result goes to accion.
     */
    fun ejecutarAccion(usuario: Usuario?, tortaLix: TortaLix?, accion: Accion) {
        launchLoadingByType(
            solicitudMutable, when (accion) {
                Accion.CREAR -> TipoSolicitud.CREAR_PAGO_FRECUENTE
                Accion.ELIMINAR -> TipoSolicitud.ELIMINAR_PAGO_FRECUENTE
            }, accionMutable
        ) {
            ejecutarAccionTortaLix(usuario, tortaLix, accion, false, null)
        }
    }

    /**
     * A non-null list is wrapped as a successful OneShotEvent without any server request. A null
     * list starts a request only under the condition below.
     */
    fun actualizarPagosFrecuentes(usuario: Usuario?, listado: List<*>?, simulado: Boolean) {
        listaMutable.run {
            if (listado == null) {
                // Sólo si no se ha cargado la lista de pagos frecuentes y la
                // solicitud no está cargando los datos del servidor, iniciar solicitud.
                if (d() == null &&
                    solicitudMutable.e() != Cargando(true, TipoSolicitud.LISTAR_PAGOS_FRECUENTES)
                )
                    listarPagosFrecuentes(usuario, simulado)
            } else {
                n(OneShotEvent(Result.success(listado)))
            }
        }
    }

    var tortaLixSeleccionado: TortaLix? = null

    private suspend fun ejecutarAccionTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix?,
        accion: Accion,
        simulado: Boolean,
        autorizacion: Autorizacion?
    ): MetodoSAMF = when (accion) {
        // simulado selects the external service calls, which also receive autorizacion. Otherwise
        // CREAR maps to crearTortaLix and ELIMINAR maps to editarTortaLix.
        Accion.CREAR ->
            if (simulado)
                TalneTorService(app.applicationContext)
                    .crearTortaLixExterno(usuario, tortaLix, autorizacion)
            else
                TalneTorService(app.applicationContext)
                    .crearTortaLix(usuario, tortaLix)

        Accion.ELIMINAR ->
            if (simulado)
                TalneTorService(app.applicationContext)
                    .eliminarTortaLixExterno(usuario, tortaLix, autorizacion)
            else
                TalneTorService(app.applicationContext)
                    .editarTortaLix(usuario, tortaLix)
    }
}
