package net.gardaro.samfpagomovil.main.bribera.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import app.bribera.ConsultaDeudaServicio
import app.bribera.ServiciosFetcher

class BribeRaViewModel(application: Application) : AndroidViewModel(application) {
    val app: SAMFApplication = getApplication()

    var ocupado = false

    val beneficiarioMutable = D_2(0)
    /**
     * Same instance as beneficiarioMutable, not a copy, so a write through either name is seen
     * through both; the same holds for each LiveData-named pair below.
     */
    val beneficiario = beneficiarioMutable

    val estadoSolicitud = D_2(0)
    val estadoSolicitudLiveData = estadoSolicitud

    val resultadoDirectorio = D_2(1)
    val resultadoDirectorioLiveData = resultadoDirectorio

    val resultadoPagoServicio = D_2(1)
    val resultadoPagoServicioLiveData = resultadoPagoServicio

    val resultadoPagoTarjeta = D_2(1)
    val resultadoPagoTarjetaLiveData = resultadoPagoTarjeta

    val resultadoConsulta = D_2(1)
    val resultadoConsultaLiveData = resultadoConsulta

    val resultadoDeuda = D_2(1)
    val resultadoDeudaLiveData = resultadoDeuda

    val resultadoRegistro = D_2(1)
    val resultadoRegistroLiveData = resultadoRegistro

    val resultadoConsultaDeuda = D_2(1)
    val resultadoConsultaDeudaLiveData = resultadoConsultaDeuda

    val resultadoEstado = D_2(1)
    val resultadoEstadoLiveData = resultadoEstado

    fun consultarDeuda(usuario: Usuario, numero: String, tipo: PagoServicio.Tipo) {
        // Both loaders pass the same estadoSolicitud and differ only in the TipoSolicitud tag, the
        // result holder and the fetcher.
        launchLoadingByType(
            estadoSolicitud,
            TipoSolicitud.CONSULTA_DEUDA,
            resultadoConsultaDeuda,
            false,
            ConsultaDeudaServicio(this, tipo, usuario, numero, null)
        )
    }

    fun setBeneficiario(beneficiario: Beneficiario) {
        beneficiarioMutable.m(beneficiario)
    }

    fun cargarDirectorio(usuario: Usuario, tipo: PagoServicio.Tipo) {
        launchLoadingByType(
            estadoSolicitud,
            TipoSolicitud.DIRECTORIO,
            resultadoDirectorio,
            false,
            ServiciosFetcher(this, usuario, tipo, null)
        )
    }

    @Keep
    enum class TipoSolicitud { CARGANDO, DIRECTORIO, CONSULTA_DEUDA, PAGO_SERVICIO }

    companion object {
        /**
         * Lives in the companion, so every instance of this ViewModel shares one lock object.
         */
        val LOCK = Any()
    }
}
