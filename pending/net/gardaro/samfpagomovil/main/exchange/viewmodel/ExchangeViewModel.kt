package net.gardaro.samfpagomovil.main.exchange.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import state.ActivationStep

/**
 * Requests launch through launchLoadingByType, with reglaMutable as the first argument for both
 * requests.
 */
class ExchangeViewModel(application: Application) : AndroidViewModel(application) {

    val app = getApplication<SAMFApplication>()

    var busy = false

    private val cargaMutable = D_2(0)
    val cargaState = cargaMutable

    private val reglaMutable = D_2(0)
    val reglaState = reglaMutable

    private val ordenesMutable = D_2(1)
    val ordenesState = ordenesMutable

    private val clientesMutable = D_2(0)
    val clientesState = clientesMutable

    private val tasasMutable = D_2(1)
    val tasasState = tasasMutable

    private val exchangeMutable = D_2(ActivationStep.Reset)
    val exchangeState = exchangeMutable

    private val desistirMutable = D_2(1)
    val desistirState = desistirMutable

    private val directorioMutable = D_2(1)
    val directorioState = directorioMutable

    private val extraMutable = D_2(1)
    val extraState = extraMutable

    val tasasRequestMutable = D_2(1)
    val tasasRequestState = tasasRequestMutable

    private val errorMutable = D_2(1)
    val errorState = errorMutable


    /**
     * This only launches while tasasMutable.d() is null.
     */
    fun consultarReglaProducto(usuario: Usuario, moneda: Moneda, correo: String?) {
        if (tasasMutable.d() == null) {
            val solicitud = TipoSolicitud.CONSULTAR_REGLA_PRODUCTO
            // Skips the launch when reglaMutable.e() already equals Cargando(true, solicitud), so
            // a repeat call with that value does nothing.
            if (reglaMutable.e() != Cargando(true, solicitud))
                // The inner five-argument consultarReglaProducto is a different function from this
                // three-argument one, so the call does not recurse.
                launchLoadingByType(reglaMutable, solicitud, tasasMutable) {
                    consultarReglaProducto(app, usuario, reglaMutable, moneda, correo)
                }
        }
    }

    /**
     * Every call launches, and this passes tasasRequestMutable where consultarReglaProducto passes
     * tasasMutable.
     */
    fun consultarTasas(usuario: Usuario, exchange: Exchange?) {
        val solicitud = TipoSolicitud.CONSULTAR_TASAS
        launchLoadingByType(reglaMutable, solicitud, tasasRequestMutable) {
            consultarTasas(usuario, exchange, app, reglaMutable, tasasRequestMutable)
        }
    }

    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        CONSULTAR_REGLA_PRODUCTO,
        CONSULTAR_ORDENES_DE_COMPRA,
        DESISTIR_ORDEN_DE_COMPRA,
        CONSULTAR_CLIENTES,
        CONSULTAR_TASAS,
        REALIZAR_EXCHANGE
    }

    companion object {
        private val LOCK = Any()
    }

}
