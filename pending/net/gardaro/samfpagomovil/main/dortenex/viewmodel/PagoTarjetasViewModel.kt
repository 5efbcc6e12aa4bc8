package net.gardaro.samfpagomovil.main.dortenex.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import cargas.pagoTarjetas
import extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta

class PagoTarjetasViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        NOMBRE_BENEFICIARIO,
        REALIZAR_PAGO_TARJETA
    }

    private var procesando = false

    private val samfApplication = getApplication<SAMFApplication>()

    private val directorioMutable = D_2(0)
    val directorio = directorioMutable
    private val nombreBeneficiarioMutable = D_2(0)
    val nombreBeneficiario = nombreBeneficiarioMutable
    private val resultadoMutable = D_2(0)
    val resultado = resultadoMutable
    private val pagoResultado = D_2(0)
    private val cargandoMutable = D_2(1)
    val cargando = cargandoMutable

    private val cargandoNombreMutable = D_2(1)
    val cargandoNombre = cargandoNombreMutable

    private val cargandoPagoMutable = D_2(1)
    val cargandoPago = cargandoPagoMutable

    /**
     * Loads through pagoTarjetas and publishes into resultadoMutable, tagged CARGAR_DIRECTORIO,
     * with cargandoMutable as the loading flag; directorioMutable is not written here.
     */
    fun cargarDirectorio(usuario: Usuario?, tipo: PagoTarjeta.Tipo) {
        launchLoadingByType(
            resultadoMutable,
            TipoSolicitud.CARGAR_DIRECTORIO,
            cargandoMutable,
            pagoTarjetas(tipo, this, usuario)
        )
    }

    companion object {
        private val lock = Any()
    }
}
