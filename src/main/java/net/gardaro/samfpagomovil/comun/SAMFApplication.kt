/*
 * Holds the signed-in user and session state for the app process, and runs inactivity timeouts
 * through three SessionCountdownTimer fields. reiniciarContadores cancels the timers, stores the
 * current epoch millis under "tiempo_ultima_actividad" in the default SharedPreferences, sets
 * ACTIVA and restarts the warning timer. When the warning timer ends, callbackContadorTiempo
 * compares the wall-clock time since that stored instant with the warning duration, which shows
 * time the timer did not count. It then starts the full or a shortened close timer and warns
 * listeners, or it closes the session at once. onCreate checks the token PIN, deletes the internal
 * database, applies the saved theme and launches a parameter sync.
 */
package net.gardaro.samfpagomovil.comun

import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import base.BaseApplication
import app.extensions.isNotActivated
import java.time.Instant
import java.util.ArrayList
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.welsarel.samfmobile.SAMFCodigosRespuestas
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import timeout.SessionCountdownTimer
import timeout.TimeoutActivity
import sesion.TimeoutListener
import sincronizacion.SyncAppDataAction
import soporte.Closeables
import app.dialog.AppUtils
import app.dialog.ThemeUtils

class SAMFApplication : BaseApplication() {
    var usuario : Usuario? = null
    var ultimoUsuario : Usuario? = null
    /**
     * callbackContadorTiempo reads this timer's duration with !! when the warning fires, so it
     * must be set by then.
     */
    var contadorAdvertencia : SessionCountdownTimer? = null
    /**
     * Must be set before the warning fires: its duration is the full close time and the basis for
     * the shortened timer.
     */
    var contadorRestanteCierre : SessionCountdownTimer? = null
    /**
     * Created only by callbackContadorTiempo with type CIERRE; it is kept here so that
     * cancelarContadores can stop it.
     */
    var contadorRestanteCierreReducido : SessionCountdownTimer? = null

    var datos : List<Any?>? = null
    /**
     * Each entry is cast to TimeoutActivity in callbackContadorTiempo, so any other
     * TimeoutListener would throw ClassCastException there.
     */
    var listeners : ArrayList<TimeoutListener> = ArrayList()
    var estado : EstadoSesion = EstadoSesion.CERRADA

    @Keep
    enum class EstadoSesion {
        CERRADA,
        INICIANDO,
        ACTIVA,
        POR_CERRAR;

        /**
         * Both checks use declaration order CERRADA < INICIANDO < ACTIVA < POR_CERRAR, so
         * POR_CERRAR.esAlMenos(ACTIVA) is true. Reordering the constants changes every comparison.
         */
        fun esAlMenos(estado: EstadoSesion) : Boolean {
            return this >= estado
        }

        fun esALoSumo(estado: EstadoSesion) : Boolean {
            return this <= estado
        }
    }

    class ContadorTiempo {
        @Keep
        enum class TipoContador {
            ADVERTENCIA,
            CIERRE
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * A gap between wall-clock time and the warning duration of 2 s or less counts as no gap.
         */
        val umbralTiempo = 2.toDuration(DurationUnit.SECONDS)

        /**
         * Example: the warning lasts 60 s, the close timer lasts 120 s and the last activity was
         * stored 90 s ago. The gap is 90 − 60 = 30 s, which is over 2 s, so a shortened 90 s close
         * timer starts. If 61.5 s had passed, the 1.5 s gap would be ignored and the full 120 s
         * timer would start.
         */
        fun callbackContadorTiempo(application: SAMFApplication, contador: ContadorTiempo.TipoContador) {
            // acción de cierre de la sesión
            val cerrarSesion = { application.destruirContadores() }
            var continuar = true
            when (contador) {
                ContadorTiempo.TipoContador.ADVERTENCIA -> {
                    Log.v("SAMFApplication", "Contador de advertencia finalizado")
                    application.estado = EstadoSesion.POR_CERRAR

                    val delta = application.contadorAdvertencia!!.duration

                    var tiempoUltimaActividad : Duration

                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)

                    with (sharedPreferences) {
                        val milis = getLong("tiempo_ultima_actividad", -1L)

                        // −1 means no timestamp is stored, for example after destruirContadores
                        // removed it, and this is treated as no gap.
                        tiempoUltimaActividad = if (milis == -1L) {
                            Duration.ZERO
                        }
                        else {
                            val milisActual = Instant.now().toEpochMilli() - milis
                            val milisActualEnStringTiempo = milisActual.toDuration(DurationUnit.MILLISECONDS)

                            val desfase = milisActualEnStringTiempo - delta
                            if (desfase > umbralTiempo) desfase
                            else Duration.ZERO
                        }
                    }

                    if (tiempoUltimaActividad == Duration.ZERO) {
                        val contador = application.contadorRestanteCierre!!
                        Log.v("SAMFApplication", "-- iniciando contadorRestanteCierre")
                        contador.start()
                        for (activity in application.listeners) {
                            val aux = activity as TimeoutActivity
                            aux.onTimeoutWarning()
                        }
                    }
                    else {
                        // evaluar si el desfase sobrepasó el tiempo de sesión
                        if (tiempoUltimaActividad >= application.contadorRestanteCierre!!.duration) {
                            Log.v("SAMFApplication", "-- desfase fuera de tiempo de sesión")
                            continuar = false
                        }

                        if (continuar) {
                            // crear contador de tiempo restante reducido al desfase
                            val nuevoTiempo = application.contadorRestanteCierre!!.duration - tiempoUltimaActividad
                            val contador = SessionCountdownTimer(nuevoTiempo, ContadorTiempo.TipoContador.CIERRE) { callback ->
                                callbackContadorTiempo(application, callback)
                            }
                            // iniciar diálogo de recordatorio y contador reducido
                            Log.v("SAMFApplication", "-- iniciando contadorRestanteCierreReducido con nuevo tiempo: ${nuevoTiempo.inWholeMilliseconds} ms.")
                            contador.start()
                            application.contadorRestanteCierreReducido = contador

                            for (activity in application.listeners) {
                                val aux = activity as TimeoutActivity
                                aux.onTimeoutWarning()
                            }
                        }
                    }
                }

                // The full and the shortened close timers both report CIERRE, so either one ending
                // closes the session.
                ContadorTiempo.TipoContador.CIERRE -> {
                    // ejecutar acción asociada al tipo de contador
                    continuar = false
                }
            }

            if (!continuar) {
                cerrarSesion()
                // The screens still open go back to login with the timeout notice.
                for (activity in application.listeners.toList()) {
                    (activity as TimeoutActivity).cerrarSesionPorInactividad()
                }
            }
        }
    }

    /**
     * Removing the stored timestamp makes a later warning callback read −1 and so find no gap.
     */
    fun destruirContadores() {
        Log.v("SAMFApplication", "DESTRUYENDO CONTADORES:")
        cancelarContadores()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        with (sharedPreferences) {
            if(this.contains("tiempo_ultima_actividad")) {
                val editor = edit()
                editor.remove("tiempo_ultima_actividad")
                editor.apply()
            }
        }

        estado = EstadoSesion.CERRADA
    }

    fun cancelarContadores() {
        if (contadorAdvertencia != null) {
            Log.v("SAMFApplication", "-- cancelando contadorAdvertencia")
            contadorAdvertencia!!.cancel()
        }
        if (contadorRestanteCierre != null) {
            Log.v("SAMFApplication", "-- cancelando contadorRestanteCierre")
            contadorRestanteCierre!!.cancel()
        }
        if (contadorRestanteCierreReducido != null) {
            Log.v("SAMFApplication", "-- cancelando contadorRestanteCierreReducido")
            contadorRestanteCierreReducido!!.cancel()
        }
    }

    /**
     * apply writes to disk asynchronously, but reads through the same SharedPreferences see the
     * new value at once.
     */
    fun guardarTiempoUltimaActividad() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        with (sharedPreferences) {
            val editor = edit()
            val tiempoEpoch = Instant.now().toEpochMilli()

            editor.putLong("tiempo_ultima_actividad", tiempoEpoch)
            editor.apply()
        }
    }

    fun reiniciarContadores() {
        // Only ACTIVA and POR_CERRAR restart the timers; CERRADA and INICIANDO leave them alone,
        // so activity before login does not start a timeout.
        if (estado.esAlMenos(EstadoSesion.ACTIVA)) {
            Log.v("SAMFApplication", "REINICIANDO CONTADORES")
            cancelarContadores()
            guardarTiempoUltimaActividad()

            // This also takes a session back from POR_CERRAR to ACTIVA once the warning has fired.
            estado = EstadoSesion.ACTIVA     // resetear estado

            // Only the warning timer restarts; the close timers start again only when the next
            // warning ends.
            if (contadorAdvertencia != null) {
                contadorAdvertencia!!.start()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val samfToken = SAMFToken.getSAMFToken()
        listeners = ArrayList()

        // verificación del SAMFToken, borrado de preferences y base de datos interna al inicio de la app

        if (!samfToken.isNotActivated(applicationContext)) {
            // se procede a verificar el status del PIN en el token, en el caso de tener PIN y al estar bloqueado hay que eliminar los datos de la app
            samfToken.verificarPIN(applicationContext, null)
            // A blocked PIN on the token wipes the app data before anything else runs.
            if (samfToken.SAMFStatusContain(SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum.PIN_INVALIDO.id)) {
                // borrar los datos de la app
                AppUtils.clearAppData(this, false)
            }
        }

        // borrar base de datos interna
        deleteDatabase("samf_database.db")

        // aplicar tema luego de inicializar contextos
        ThemeUtils.applyTheme(ThemeUtils.getSavedTheme(applicationContext), null)

        // The scope is not kept, so this sync is not cancelled by the application; SupervisorJob
        // keeps its failure from cancelling sibling coroutines in the scope.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            SyncAppDataAction(this@SAMFApplication).logicSyncParameters()
        }

        Closeables.register(this, NotificationManagerCompat.from(this))
    }
}
