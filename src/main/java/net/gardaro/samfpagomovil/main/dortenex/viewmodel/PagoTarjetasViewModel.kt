package net.gardaro.samfpagomovil.main.dortenex.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.SamfOperationsGateway
import app.dortenex.sync.BeneficiarioXmlParser
import app.dortenex.sync.PagoTarjetasLoader
import app.extensions.parseSamfResponse
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.welsarel.samfmobile.SAMFToken

class PagoTarjetasViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        NOMBRE_BENEFICIARIO,
        REALIZAR_PAGO_TARJETA
    }

    var procesando = false

    val samfApplication = getApplication<SAMFApplication>()

    private val directorioMutable = MutableLiveData<Result<List<Beneficiario>>?>()
    val directorio = directorioMutable
    private val nombreBeneficiarioMutable = MutableLiveData<Result<PagoTarjeta>?>()
    val nombreBeneficiario = nombreBeneficiarioMutable
    private val resultadoMutable = MutableLiveData<Result<ResultadoOperacion>?>()
    val resultado = resultadoMutable
    private val cargandoMutable = MutableLiveData<Cargando?>()
    val cargando = cargandoMutable

    /** The beneficiary picked from the directory, whose card the form pays. */
    val beneficiario = MutableLiveData<Beneficiario?>()

    /** The prepaid card the top-up screen was opened for; the card dropdown is locked on it. */
    val tarjetaPrepagada = MutableLiveData<TarjetaPrepagada?>()

    /** The top-up screen's amount and error states (its tooltip closes, its Cancelar is enabled again). */
    val valoresPagoTarjetaFlow = MutableLiveData<Any?>()
    val error = MutableLiveData<SAMFException?>()

    /** LDIR: the directory of the card payments of [tipo]; the list, or the bank's error, goes to [directorio]. */
    fun cargarDirectorio(usuario: Usuario, tipo: PagoTarjeta.Tipo) =
        launchLoadingByType(cargandoMutable, TipoSolicitud.CARGAR_DIRECTORIO, directorioMutable) { PagoTarjetasLoader(tipo, this, usuario) }

    /** BVTC: the holder of the card to pay, checked against the identification given. */
    fun consultarNombreBeneficiario(usuario: Usuario, pagoTarjeta: PagoTarjeta) =
        launchLoadingByType(cargandoMutable, TipoSolicitud.NOMBRE_BENEFICIARIO, nombreBeneficiarioMutable) {
            val (respuesta) = SamfOperationsGateway(samfApplication).requestAccountCheck(usuario, pagoTarjeta.tarjetaPagar.numero, pagoTarjeta.identificacion).enviar()
            if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(samfApplication)
            BeneficiarioXmlParser(parseSamfResponse(SAMFToken.getSAMFToken(), samfApplication, respuesta.detalle, false).second, this, pagoTarjeta)
        }

    /**
     * Runs [tarea] with [cargando] telling its [tipoSolicitud] is under way; its value, or the
     * SAMFException it ends in, goes to [resultado].
     */
    fun <T> launchLoadingByType(
        cargando: MutableLiveData<Cargando?>,
        tipoSolicitud: TipoSolicitud,
        resultado: MutableLiveData<Result<T>?>,
        tarea: suspend () -> T,
    ) = viewModelScope.launch {
        cargando.value = Cargando(true, tipoSolicitud)
        val valor = try {
            Result.success(tarea())
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(samfApplication, e))
        }
        cargando.value = Cargando(false, tipoSolicitud)
        resultado.value = valor
    }

    companion object {
        val lock = Any()
    }
}
