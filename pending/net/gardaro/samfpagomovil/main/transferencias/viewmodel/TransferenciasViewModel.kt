package net.gardaro.samfpagomovil.main.transferencias.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import extensions.launchLoadingByType
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.transfers.EnviarTransferenciaCoroutine
import app.transfers.TransferListCoroutine
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import java.util.UUID

/**
 * Holds the transfer screens' state. Each value is written through a private or internal
 * MutableLiveData and exposed read-only.
 */
class TransferenciasViewModel(application: Application) : AndroidViewModel(application) {

    internal val app = getApplication<SAMFApplication>()

    var cargando = false

    private val mutableBeneficiario = MutableLiveData<Beneficiario?>()
    val beneficiario: LiveData<Beneficiario?> = mutableBeneficiario

    private val mutableCargandoBeneficiario = MutableLiveData<Boolean>()
    val cargandoBeneficiario: LiveData<Boolean> = mutableCargandoBeneficiario

    /**
     * Internal rather than private because ProcesarRespuestaTransferencia posts to it when a
     * transfer fails.
     */
    internal val mutableSolicitud = MutableLiveData<Cargando>()
    val solicitud: LiveData<Cargando> = mutableSolicitud

    private val mutableDirectorio = MutableLiveData<Any>()
    val directorio: LiveData<Any> = mutableDirectorio

    private val mutableNombreBeneficiario = MutableLiveData<Any>()
    val nombreBeneficiario: LiveData<Any> = mutableNombreBeneficiario

    private val mutableResultado = MutableLiveData<Any>()
    val resultado: LiveData<Any> = mutableResultado

    private val mutableOperacion = MutableLiveData<Any>()
    val operacion: LiveData<Any> = mutableOperacion

    private val mutableTransferencia = MutableLiveData<Transferencia>()
    val transferenciaActual: LiveData<Transferencia> = mutableTransferencia

    fun setSolicitud(solicitud: TipoSolicitud?) {
        // A null request type falls back to NOMBRE_BENEFICIARIO, and the loading flag is always
        // false.
        mutableSolicitud.value = Cargando(false, solicitud ?: TipoSolicitud.NOMBRE_BENEFICIARIO)
    }

    fun setBeneficiario(beneficiario: Beneficiario?) {
        // The loading flag becomes null, not false, before the beneficiary is published, so
        // observers must accept null.
        mutableCargandoBeneficiario.value = null
        mutableBeneficiario.value = beneficiario
    }

    fun cargarDirectorio(usuario: Usuario?, tipo: Transferencia.Tipo, moneda: Moneda) = launchLoadingByType(
        model = this,
        mutLiveData = mutableSolicitud,
        tipo = TipoSolicitud.CARGAR_DIRECTORIO,
        liveDataRespuesta = mutableDirectorio,
        instance = TransferListCoroutine(this, moneda, usuario, tipo, null)
    )

    fun cargarNombreBeneficiario(usuario: Usuario, transferencia: Transferencia?) {
        launchLoadingByType(
            model = this,
            mutLiveData = mutableSolicitud,
            tipo = TipoSolicitud.NOMBRE_BENEFICIARIO,
            liveDataRespuesta = mutableNombreBeneficiario,
            instance = EnviarTransferenciaCoroutine(this, transferencia, usuario, null)
        )
    }

    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        NOMBRE_BENEFICIARIO,
        REALIZAR_TRANSFERENCIA
    }

    companion object {
        private val LOCK = Any()

        /**
         * Routes a transfer to its request by type. A new gateway is built for each call.
         */
        suspend fun ejecutarTransferencia(
            model: TransferenciasViewModel,
            usuario: Usuario,
            transferencia: Transferencia,
            pagoIntercambioActivo: Boolean,
            tag: UUID?,
        ): MetodoSAMF? {
            val context = model.app.applicationContext
            return when (transferencia.tipoTransferencia) {
                // These non-immediate other-bank types always throw. Transfers to other banks must
                // use the INMEDIATA_* types.
                Transferencia.Tipo.TERCERO_OTRO_BANCO, Transferencia.Tipo.TITULAR_OTRO_BANCO -> throw UnsupportedOperationException("Esta operación está en desuso.")
                Transferencia.Tipo.TITULAR_BANESCO -> SamfOperationsGateway(context).transferBanesco(usuario, transferencia)
                Transferencia.Tipo.TERCERO_BANESCO -> when (transferencia.isMonedaExtranjera) {
                    false -> SamfOperationsGateway(context).transferThirdBanesco(usuario, transferencia)
                    true -> {
                        // For foreign-currency third-party transfers, a QR payload takes
                        // precedence and pagoIntercambioActivo is ignored.
                        val qrUnificado = transferencia.qrUnificado
                        if (qrUnificado != null) {
                            ExtranjeraRequests(context).transferirQR(usuario, transferencia, qrUnificado)
                        } else when (pagoIntercambioActivo) {
                            true -> ExtranjeraRequests(context).transferirTerceroBanesco(usuario, transferencia)
                            false -> ExtranjeraRequests(context).transferirTerceroAlterno(usuario, transferencia)
                        }
                    }
                }
                // Only immediate transfers pass the tag on to the gateway.
                Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO, Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> SamfOperationsGateway(context).transferImmediate(usuario, transferencia, tag)
            }
        }
    }
}
