/*
 * Drives the login screens: it signs in by password or biometrics, asks for a quick balance and
 * closes the remote session, each as a coroutine in viewModelScope. Every request marks
 * solicitudResult with Cargando(true, type) on start and Cargando(false, type) on finish. Outcomes
 * are sent as OneShotEvents, so each is handled once. login turns the screen's credentials into
 * the form iniciarSesion needs, and iniciarSesion runs inside launchLoadingByType, which sets the
 * loading flag, the Result and the SAMFException in a fixed order. Construction attaches a
 * connection observer and a default network callback, which onCleared detaches again, along with
 * cancelling the countdown and tagged AnalyticsProvider work.
 */
package net.gardaro.samfpagomovil.login.viewmodel

import android.app.Application
import android.net.ConnectivityManager
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import crypto.DatosCifrados
import app.data.AnalyticsProvider
import app.data.SamfAuthGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.TipoError
import net.gardaro.samfpagomovil.login.model.AuthData
import network.LoginNetworkCallback
import app.resources2.StringResources
import app.login.support.DeferredLoginData
import app.login.support.LoginTimerLambda
import sesion.ResultadoSesion
import app.util.ValueHolder
import app.login.support.processLoginCoroutine
import app.login.support.sendLoginCoroutine
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import utils.leerDatosWallet
import javax.crypto.Cipher

/**
 * Takes the Application and casts it to SAMFApplication, so it must be created with that
 * application class. Support code such as LoginTimerLambda, LoginNetworkCallback and the login
 * coroutines receives this instance and writes to its public LiveData.
 */
class LoginActivityViewModel(
    application: Application,
) : AndroidViewModel(application) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    class DatosDiferidos {

        @Keep
        enum class Tipo {
            REACTIVAR,
            FORZAR_CIERRE
        }
    }

    @Keep
    enum class TipoSolicitud {
        INICIAR_SESION,
        CONSULTAR_SALDO,
        PAGO_RAPIDO,
        CERRAR_SESION,
        RESET
    }

    /**
     * An application of any other class makes this cast throw a ClassCastException while the
     * ViewModel is being built.
     */
    internal val samfApplication: SAMFApplication = (application as SAMFApplication)

    /**
     * The !! throws if the system returns no ConnectivityManager; init needs it to register the
     * network callback.
     */
    private val connectivityManager =
        samfApplication.applicationContext.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Public and mutable so that support code and iniciarSesion's error branch can set the flag
     * directly; screens observe the read-only alias below.
     */
    val solicitudResult: MutableLiveData<Cargando> = MutableLiveData()
    val solicitudResultLiveData: LiveData<Cargando> = solicitudResult

    val activo: MutableLiveData<Boolean> = MutableLiveData(true)
    val activoLiveData: LiveData<Boolean> = activo

    /** The login's outcome: a OneShotEvent holding the Result (ResultadoSesion or SAMFException). */
    val estadoVisual: MutableLiveData<OneShotEvent?> = MutableLiveData()
    val estadoVisualLiveData: LiveData<OneShotEvent?> = estadoVisual

    /**
     * Receives DeferredLoginData when the server answers with a forced close, in place of a
     * failure on estadoVisual.
     */
    val datosDiferidos = MutableLiveData<OneShotEvent>()
    val datosDiferidosLiveData: LiveData<OneShotEvent> = datosDiferidos

    val estadoPantalla = MutableLiveData<OneShotEvent>()
    val estadoPantallaLiveData: LiveData<OneShotEvent> = estadoPantalla

    val estadoConexion = MutableLiveData<Boolean>()

    /** Whether the keyboard's inset animation is running on the login screens. */
    var imeAnimating = false

    /** Told once each time the keyboard's inset animation ends. */
    val imeAnimationEnded = MutableLiveData<net.gardaro.samfpagomovil.comun.model.OneShotEvent>()
    val ultimoEstado = MutableLiveData<Boolean>()

    private val temporizadorDatos = MutableLiveData<Long>()

    val alertaLogin = MutableLiveData<OneShotEvent>()
    val alertaLoginLiveData: LiveData<OneShotEvent> = alertaLogin
    val alertaSalida = MutableLiveData<Int>()
    val alertaSalidaLiveData: LiveData<Int> = alertaSalida

    var reintentar = false

    /**
     * The wait is given in milliseconds: 10 * 1000 = 10 000 ms, and with 1000 ms ticks that is 10
     * ticks. The timer below reads this value only once, when it is built, so a later change takes
     * effect only if temporizador is rebuilt.
     */
    internal var tiempoEspera = 10 * 1000L
    /**
     * Kind 0 of LoginTimerLambda is the countdown callback; kind 1 handles connection events and
     * quick-balance results.
     */
    internal val callbackTemporizador = LoginTimerLambda(this, 0)
    internal var temporizador =
        CallbackCountDownTimer(tiempoEspera, 1000, callbackTemporizador)

    /** Each new connection event (a OneShotEvent) starts the wait countdown once. */
    private val observadorConexion = Observer<Boolean?> { evento ->
        ((evento as Any?) as OneShotEvent?)?.consume()?.let(LoginTimerLambda(this, 1))
    }
    private val networkCallback = LoginNetworkCallback(this)

    /**
     * observeForever has no lifecycle owner to stop it, so onCleared must remove the same observer
     * instance, or the ViewModel stays referenced.
     */
    init {
        estadoConexion.observeForever(observadorConexion)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Undoes what init set up and stops pending work, so that no timer tick or network event
     * reaches a ViewModel that has been cleared.
     */
    override fun onCleared() {
        estadoConexion.removeObserver(observadorConexion)

        samfApplication.apply {
            AnalyticsProvider.getInstance(applicationContext).run {
                cancelByTag("ACTIVACION_TAG")
                cancelByTag("LOGIN_TAG")
            }
        }

        // Without this cancel the countdown would keep calling callbackTemporizador after the
        // screen is gone.
        temporizador.cancel()

        // unregisterNetworkCallback throws if the callback is not registered; here that case is
        // only logged, so clearing always finishes.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (ex: Exception) {
            Log.w("LoginActivityViewModel", "Error unregisterNetworkCallback")
        }

        samfApplication.apply {
            AnalyticsProvider.getInstance(applicationContext)
                .cancelByTag("LOGIN_TAG")
        }
    }

    /**
     * Runs a request of type [tipoSolicitud]: [tipoSolicitudMutableLiveData] shows it while it
     * runs and [estadoPestannaMutableLiveData] gets its Result once, as a OneShotEvent; a failure
     * arrives as a SAMFException. A null result (the login was deferred) publishes nothing.
     */
    private fun <T> launchLoadingByType(
        tipoSolicitud: TipoSolicitud,
        tipoSolicitudMutableLiveData: MutableLiveData<Cargando>,
        estadoPestannaMutableLiveData: MutableLiveData<OneShotEvent?>,
        block: suspend CoroutineScope.() -> T?,
    ) = viewModelScope.launch {
        // The loading flag is set before block runs, so it shows even if block fails at once.
        tipoSolicitudMutableLiveData.value = Cargando(true, tipoSolicitud)
        val result = try {
            // If block returns null, result is null rather than a Result, and nothing is published
            // below; the loading flag is still cleared.
            block()?.let { Result.success(it) }
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            // Any exception other than SAMFException is wrapped with the application context, so
            // observers only ever see a SAMFException as the failure.
            Result.failure(SAMFException.fromException(samfApplication.applicationContext, e))
        }
        // The loading flag clears before the result is posted, so observers see loading end first
        // and then the outcome.
        tipoSolicitudMutableLiveData.value = Cargando(false, tipoSolicitud)
        result?.let { estadoPestannaMutableLiveData.value = OneShotEvent(it) }
    }

    fun login(
        authData: AuthData,
        isBiometrics: Boolean,
        forceSessionReset: Boolean,
    ) {
        val context = samfApplication.applicationContext
        // For biometrics, passByteArray holds a string encrypted by the token. It is decrypted,
        // and its first 8 characters are dropped: "abcdefghXYZ" gives "XYZ".
        val passwordByteArray = if (isBiometrics) {
            val passwordEncrypted = String(authData.passByteArray)
            val passwordPlain = SAMFToken.getSAMFToken().desencriptarString(
                context,
                passwordEncrypted
            )
            // This runs outside any coroutine, so a null decryption (the !!) or a string shorter
            // than 8 characters throws straight to the caller instead of reaching estadoVisual.
            passwordPlain!!.substring(8).toByteArray()
        } else {
            authData.passByteArray
        }
        val authDataCompat = authData.copy(passByteArray = passwordByteArray)
        val walletIdNoEncriptado = when (isBiometrics) {
            // Only biometric logins read the wallet id, and a non-null value is exactly what
            // iniciarSesion treats as biometric.
            true -> leerDatosWallet(context).walletId as String
            else -> null
        }
        // With cifrador null, iniciarSesion builds no DatosCifrados, so a login started here never
        // stores encrypted credentials.
        iniciarSesion(
            authData = authDataCompat,
            cifrador = null,
            walletIdNoEncriptado = walletIdNoEncriptado,
            forceSessionReset = forceSessionReset,
        )
    }

    fun iniciarSesion(
        authData: AuthData, cifrador: Cipher?, walletIdNoEncriptado: String?,
        forceSessionReset: Boolean,
    ) =
        launchLoadingByType(
            tipoSolicitud = TipoSolicitud.INICIAR_SESION,
            tipoSolicitudMutableLiveData = solicitudResult,
            estadoPestannaMutableLiveData = estadoVisual
        ) {
            // The application-wide session state is marked as starting before any request is sent.
            samfApplication.estado = SAMFApplication.EstadoSesion.INICIANDO
            val samfToken = SAMFToken.getSAMFToken()
            val biometrics = walletIdNoEncriptado != null
            // The password is encrypted only for a password login that has a cipher; if encryption
            // fails, this is logged and the login goes on without stored credentials.
            val datosCifrados: DatosCifrados? = if (!biometrics && cifrador != null) {
                try {
                    DatosCifrados(
                        cifrador.doFinal(authData.passByteArray)!!,
                        cifrador.iv,
                    )
                } catch (ex: Exception) {
                    Log.e("l", "No se pudo encriptar.")
                    null
                }
            } else {
                null
            }
            // forceSessionReset is passed to the gateway unchanged, as its continue flag.
            val continuar = forceSessionReset
            val enviarTarea = true
            val samfAuthGateway = SamfAuthGateway(samfApplication.applicationContext)
            val (respuesta, detalle) = when {
                !biometrics -> {
                    samfAuthGateway.sendPasswordAuth(authData, continuar)
                }

                else -> samfAuthGateway.authenticateBiometric(
                    authData,
                    walletIdNoEncriptado!!,
                    continuar
                )
            }.enviar()
            when (respuesta.estatus) {
                RespuestaSAMF.Estatus.EXITO -> {
                    collectSamfResponse(respuesta, detalle, enviarTarea) { respuestaSamf ->
                        // The fechaClave of the answer dates the credentials that are kept for
                        // biometrics, so it is read only when the password was encrypted.
                        val fechaCred = datosCifrados?.let { ValueHolder() }
                        // If processLoginCoroutine returns null, no ResultadoSesion is built and
                        // nothing is published. fechaCred!! is evaluated only when datosCifrados
                        // is non-null, and then fechaCred was created above, so it cannot be null
                        // there.
                        processLoginCoroutine(
                            parseSamfResponse(samfToken, samfApplication.applicationContext, respuestaSamf.detalle, enviarTarea).second,
                            respuestaSamf,
                            authData,
                            this@LoginActivityViewModel,
                            fechaCred,
                            biometrics,
                            samfToken
                        )?.let { ResultadoSesion(it.sesion, datosCifrados?.copy(fecha = fechaCred!!.value as String)) }
                    }
                }

                RespuestaSAMF.Estatus.ERROR -> {

                    samfApplication.destruirContadores()
                    // The flag is cleared here already, and launchLoadingByType clears it again
                    // when the block ends.
                    solicitudResult.setValue(Cargando(false, TipoSolicitud.INICIAR_SESION))

                    val mensaje = parseSamfResponse(
                        samfToken!!,
                        samfApplication.applicationContext,
                        respuesta.detalle,
                        enviarTarea
                    )
                    val msgError = mensaje.second
                    val samfException = SAMFException.fromRespuesta(respuesta, msgError)

                    // A forced close is not shown as an error. The login data is sent on
                    // datosDiferidos, and a null return makes launchLoadingByType publish nothing
                    // on estadoVisual.
                    if (samfException.tipoError == TipoError.FORZAR_CIERRE) {
                        datosDiferidos.setValue(
                            OneShotEvent(
                                DeferredLoginData(
                                    authData = when {
                                        // The plain password is encrypted again under a fresh OTP,
                                        // so it matches the format that login expects for a
                                        // biometric retry; a password login keeps no credentials
                                        // (AuthData.NULL).
                                        biometrics -> {
                                            authData.copy(
                                                passByteArray = samfToken.encriptarString(
                                                    samfApplication.applicationContext,
                                                    String(authData.passByteArray),
                                                    samfToken.generarOTP(samfApplication.applicationContext)!!
                                                ).toByteArray()
                                            )
                                        }

                                        else -> AuthData.NULL
                                    },
                                    text = null,
                                    tipo = DatosDiferidos.Tipo.FORZAR_CIERRE
                                )
                            )
                        )
                        return@launchLoadingByType null
                    }

                    // With codes USUA-H or USUA-X, a biometric login turns biometrics off before
                    // failing. USUA-H gets the expired-credentials text, while other codes keep
                    // the server message, and the !! throws if that message is null.
                    if (biometrics && (msgError.contains("USUA-H") || msgError.contains(
                            "USUA-X"
                        ))
                    ) {
                        Log.e("LoginActivityViewModel", "Reiniciar autenticación biométrica: $samfException")

                        BioAuthHelper.setEnabled(
                            samfApplication.applicationContext,
                            false
                        )

                        throw samfException.copy(
                            mensaje = when {
                                msgError.contains("USUA-H") -> samfApplication.applicationContext.resources.getString(
                                    StringResources.bio_auth_error_credenciales_vencidas
                                )

                                else -> respuesta.mensaje
                            }!!
                        )
                    }

                    // Any other error status ends the block, and launchLoadingByType posts it as
                    // Result.failure.
                    throw samfException
                }
            }
        }


    /** Logs in with the biometric credentials that the unlocked [cifrador] decrypts. */
    fun notificarError(cifrador: Cipher?, callback: ((Any?) -> Unit)?) =
        viewModelScope.launch { notificarErrorCoroutine(cifrador, callback) }

    /**
     * Tells the bank that [usuario]'s session is over (after a logout or a timeout); the answer is
     * not awaited by the screen, and a failure leaves nothing to undo.
     */
    suspend fun cerrarSesionRemota(usuario: Usuario, autenticacion: AuthData?) {
        // The finally block clears the flag on success or failure; exceptions are logged and not
        // rethrown, so the caller always returns normally.
        solicitudResult.value = Cargando(true, TipoSolicitud.CERRAR_SESION)
        try {
            SamfAuthGateway(samfApplication.applicationContext).cerrarSesion(usuario).enviar("LOGIN_TAG")
        } catch (e: Exception) {
            Log.w("LoginActivityViewModel", "No se pudo cerrar la sesión remota", e)
        } finally {
            solicitudResult.value = Cargando(false, TipoSolicitud.CERRAR_SESION)
        }
    }

    /** Seconds left before another quick balance may be asked for (the countdown's alertaSalida). */
    val contadorConsultaSaldo: LiveData<Int> get() = alertaSalida

    /**
     * Quick balance without logging in (CONSULTAR_SALDO): the stored user's accounts; the Result
     * starts the wait before the next one and reaches [estadoPantalla] (LoginTimerLambda kind 1).
     */
    fun consultarSaldo() = viewModelScope.launch {
        // Follows the pattern of launchLoadingByType, except that every Result, success or
        // failure, goes to LoginTimerLambda kind 1 instead of a LiveData.
        solicitudResult.value = Cargando(true, TipoSolicitud.CONSULTAR_SALDO)
        val resultado = try {
            Result.success(sendLoginCoroutine(this@LoginActivityViewModel))
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(samfApplication.applicationContext, e))
        }
        solicitudResult.value = Cargando(false, TipoSolicitud.CONSULTAR_SALDO)
        LoginTimerLambda(this@LoginActivityViewModel, 1)(resultado)
    }
}
