package net.gardaro.samfpagomovil.main

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.extensions.parseSamfResponse
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.welsarel.samfmobile.SAMFToken
import app.data.ExtranjeraRequests
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.ProductoVacio

/**
 * Lambda que verifica el comando TPAS de banca móvil extranjera.
 *
 * Si el comando está activo, realiza la llamada al servicio de extranjeros
 * (ExtranjeraRequests.consultarPasarela) y procesa la respuesta. Si la respuesta es `true`,
 * agrega un detalle de producto vacío a la moneda consolidada seleccionada.
 *
 * Usos:
 * ```
 * val tpasActivo = viewModel.tpasCommandCheckLambda()
 * ```
 * @receiver Instancia del [BancaMovilActivityViewModel] que ejecuta la verificación.
 * @return el valor booleano de la respuesta; `false` si el comando TPAS no existe o no está activo.
 */
private suspend fun BancaMovilActivityViewModel.tpasCommandCheckLambda(): Boolean {
    // Set before the command lookup, so it is marked even when the function returns false without
    // querying.
    credicardQueried = true
    val comando = buscarComando(TipoServicio.BANCA_MOVIL_EXTRANJERA, "TPAS")
    // With no TPAS command, or an inactive one, no request is sent and the result is false.
    if (comando == null || !comando.isActivo) return false

    application.reiniciarContadores()
    val (result, response) = ExtranjeraRequests(appContext).consultarPasarela(usuarioActual())
        .enviar()
    return when (result.estatus) {
        Estatus.EXITO -> collectSamfResponse(result, response) { respuesta ->
            application.reiniciarContadores()
            // String.toBoolean() is true only for "true" in any letter case; any other reply
            // counts as false and leaves the products unchanged.
            val existe = parseSamfResponse(SAMFToken.getSAMFToken(), appContext, respuesta.detalle, false).second.toBoolean()
            if (existe) {
                // Both values must already be set; the !! throws otherwise, and the index must be
                // in range of the list.
                val products = consolidatedProducts.value!!
                val position = consolidatedCurrencyIndex.value!!
                // Builds a copy with only the selected currency entry replaced, then assigns the
                // new list instead of changing the current one.
                products.toMutableList().run {
                    val old = this[position]
                    val details = old.detallesProductos.toMutableList().run {
                        this += DetallesProducto(ProductoVacio, emptyList(), false)
                        this
                    }
                    this[position] = old.copy(detallesProductos = details)
                    this
                }.also { consolidatedProducts.value = it }
            }
            existe
        }
        // An ERROR status throws instead of returning false.
        Estatus.ERROR -> result.error(appContext)
    }
}

/**
 * The products home asks this once a session, on a foreign-currency page without prepaid cards:
 * when the gateway has the customer's prepaid cards, the page gets the tile that queries them. A
 * failure shows as a failed products refresh.
 */
fun BancaMovilActivityViewModel.consultarTarjetasPrepagadas() {
    viewModelScope.launch {
        runCatching { tpasCommandCheckLambda() }.onFailure {
            Log.e("BancaMovilActivityViewModel", it.toString(), it)
            updateStatus.value = OneShotEvent(Result.failure<Unit>(it))
        }
    }
}

// The names this check gives the view model's members.
private val BancaMovilActivityViewModel.application get() = app
private val BancaMovilActivityViewModel.appContext get() = app
private val BancaMovilActivityViewModel.consolidatedProducts get() = consolidadosMoneda
