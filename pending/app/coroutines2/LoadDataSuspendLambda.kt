/*
 * Small callable classes that run against a view model, most of them taking a coroutine scope and
 * a JSON reply string. Every class except the preference filter first calls registrarActividad on
 * the view model's application. Then each one does one of three things: returns the item it was
 * built with unchanged, decodes the JSON into a list of models, or updates state held by the view
 * model. FiltrarPreferenciasSuspendLambda instead merges shared preference values into a DataStore
 * Preferences snapshot.
 */
package app.coroutines2

import androidx.datastore.migrations.SharedPreferencesView
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import app.viewmodel.SamfViewModel
import serializacion.JsonSAMF
import servicios.ModificarServiciosViewModel

/**
 * Removes one stored frequent payment from the view model's list and returns it.
 */
public class EliminarTortaLixListaSuspendLambda(
    @JvmField public val viewModel: PagosFrecuentesViewModel,
    @JvmField public val tortaLix: TortaLix,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): TortaLix {
        viewModel.aplicacion.registrarActividad()
        val pagos = viewModel.pagosFrecuentes
        // Throws if pagos holds no value. A failed Result gives null, which orEmpty turns into an
        // empty list. minus drops only the first equal element, so [A, B, A] minus A gives [B, A].
        val lista = ((pagos.value!!.content as Result<*>).getOrNull() as List<TortaLix>?).orEmpty().minus(tortaLix)
        // A fresh OneShotEvent wrapping a success is assigned rather than changing the old list,
        // so observers see a new event.
        pagos.value = OneShotEvent(Result.success(lista))
        return tortaLix
    }
}

public class MostrarPasskeySuspendLambda(
    @JvmField public val viewModel: PasskeysViewModel,
    @JvmField public val passkey: Passkey,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): Passkey {
        viewModel.aplicacion.registrarActividad()
        return passkey
    }
}

public class ParsearPasskeysSuspendLambda(
    @JvmField public val viewModel: PasskeysViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): List<Passkey> {
        viewModel.aplicacion.registrarActividad()
        try {
            // The input must be a JSON array of passkeys.
            return JsonSAMF.json.decodeFromString(ListSerializer(Passkey.serializer()), json)
        } catch (e: Exception) {
            // Any failure, not only a decoding one, is rethrown as IOException and keeps the
            // original as its cause.
            throw IOException("Error parseando passkeys", e)
        }
    }
}

public class ConfirmarFirmaSuspendLambda(
    @JvmField public val viewModel: PasskeysViewModel,
    @JvmField public val firma: FirmaOperacionPasskey,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): FirmaOperacionPasskey {
        viewModel.aplicacion.registrarActividad()
        return firma
    }
}

public class ConfirmarServicioSuspendLambda(
    @JvmField public val viewModel: ModificarServiciosViewModel,
    @JvmField public val servicio: Servicio,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): Servicio {
        viewModel.aplicacion.registrarActividad()
        return servicio
    }
}

public class FiltrarPreferenciasSuspendLambda {
    // Copies into DataStore the shared preferences whose keys it does not hold yet.
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(sharedPrefs: SharedPreferencesView, currentData: Preferences): Preferences {
        // Keys are compared by name only, so a DataStore entry of a different type still blocks
        // the shared value with the same name.
        val currentKeys = currentData.asMap().keys.map { it.name }
        // Worked case: if current data holds "a" and shared prefs hold {a=1, b=true}, only b is
        // copied.
        val filtered = sharedPrefs.getAll().filter { (key, _) -> key !in currentKeys }
        val mutablePreferences = currentData.toMutablePreferences()
        for ((key, value) in filtered) {
            // The branch picks the typed key from the runtime class of the value. A value of any
            // other type matches no branch and is not copied.
            when (value) {
                is Boolean -> mutablePreferences[booleanPreferencesKey(key)] = value
                is Float -> mutablePreferences[floatPreferencesKey(key)] = value
                is Int -> mutablePreferences[intPreferencesKey(key)] = value
                is Long -> mutablePreferences[longPreferencesKey(key)] = value
                is String -> mutablePreferences[stringPreferencesKey(key)] = value
                is Set<*> -> mutablePreferences[stringSetPreferencesKey(key)] = value as Set<String>
            }
        }
        // The input snapshot is left as it was; the merged copy is returned as read-only
        // Preferences.
        return mutablePreferences.toPreferences()
    }
}

public class ConfirmarTarjetaSuspendLambda(
    @JvmField public val viewModel: BancaMovilActivityViewModel,
    @JvmField public val tarjeta: TarjetaPrepagada,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): TarjetaPrepagada {
        viewModel.aplicacion.registrarActividad()
        return tarjeta
    }
}

public class ConfirmarOrdenSuspendLambda(
    @JvmField public val viewModel: ExchangeViewModel,
    @JvmField public val orden: OrdenDeCompra,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): OrdenDeCompra {
        viewModel.aplicacion.registrarActividad()
        return orden
    }
}

public class ParsearNotificacionesSuspendLambda(
    @JvmField public val viewModel: SamfViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope, json: String): List<Notificacion> {
        viewModel.aplicacion.registrarActividad()
        try {
            // The decoded list is sorted before being returned, and an exception from either
            // decoding or sorting becomes an IOException.
            return JsonSAMF.json.decodeFromString(ListSerializer(Notificacion.serializer()), json)
                .sortedWith(Comparadores(12))
        } catch (e: Exception) {
            throw IOException("Error parseando notificaciones", e)
        }
    }
}

public class MarcarNotificacionLeidaSuspendLambda(
    @JvmField public val viewModel: SamfViewModel,
    @JvmField public val notificacion: Notificacion,
) {
    /**
     * Marks the captured notification as read and records it in the view model's shared
     * collection.
     */
    suspend operator fun invoke(scope: CoroutineScope, json: String): Unit {
        viewModel.aplicacion.registrarActividad()
        notificacion.leida = true
        // Locking on the view model keeps concurrent calls from adding to notificacionesLeidas at
        // the same time.
        synchronized(viewModel) {
            viewModel.notificacionesLeidas.add(notificacion)
        }
        return Unit
    }
}
