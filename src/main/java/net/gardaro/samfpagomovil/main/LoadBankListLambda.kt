package net.gardaro.samfpagomovil.main

import android.util.Log
import kotlinx.serialization.decodeFromString
import net.gardaro.samfpagomovil.comun.model.Banco
import serialization.dispatcher
import java.io.IOException

/**
 * Lambda private que toma la lista de bancos en formato JSON y los deserializa al tipo MutableMap<Boolean, List<Banco>>.
 *
 * @param bankListJson La lista de bancos en formato JSON.
 * @param operacionInmediata Indica si es la operación inmediata o no.
 * @return Un MutableMap<Boolean, List<Banco.BancoOperacionInmediata>> con los datos deserializados
 * @throws IOException Si ocurre un error al deserializar el JSON o la lista está vacía.
 */
internal fun BancaMovilActivityViewModel.loadBankListLambda(
    bankListJson: String,
    operacionInmediata: Boolean,
): MutableMap<Boolean, List<Banco.BancoOperacionInmediata>> {
    app.reiniciarContadores()
    // Starts from the current map when present, so the entry for the other operacionInmediata key
    // is kept.
    @Suppress("UNCHECKED_CAST")
    val map = (instrumentosInmediatos.value ?: emptyMap()).toMutableMap() as MutableMap<Boolean, List<Banco.BancoOperacionInmediata>>
    val bancos: List<Banco.BancoOperacionInmediata>? = try {
        dispatcher.decodeFromString<List<Banco.BancoOperacionInmediata>>(bankListJson)
    } catch (e: Exception) {
        Log.e(Banco.TAG, "Error JSON.decodeFromString()")
        throw IOException("Error parseando lista de bancos", e)
    }
    // An empty list is rejected and the map is left without a new entry for this key.
    if (bancos.isNullOrEmpty()) {
        throw IOException("Lista de bancos vacía")
    } else {
        map[operacionInmediata] = bancos
        return map
    }
}
