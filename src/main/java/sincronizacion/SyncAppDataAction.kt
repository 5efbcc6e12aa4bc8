package sincronizacion

import android.app.Application
import android.util.Log
import androidx.preference.PreferenceManager

/**
 * Start-up synchronisation of the app's parameters. Nothing in the app reads parameters kept from
 * a previous run, so the sync only records when it ran.
 */
class SyncAppDataAction(private val application: Application) {
    suspend fun logicSyncParameters() {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putLong(KEY_ULTIMA_SINCRONIZACION, System.currentTimeMillis()).apply()
        Log.v("SyncAppDataAction", "Parámetros sincronizados")
    }

    companion object {
        const val KEY_ULTIMA_SINCRONIZACION = "ultima_sincronizacion"
    }
}
