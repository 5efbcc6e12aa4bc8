package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.main.servicios.model.decodeServicios

/**
 * Lambda que reinicia los contadores de la aplicación y decodifica la respuesta recibida
 * como servicios.
 *
 * @receiver Instancia del ViewModel que inicia el callback.
 * @return Servicios decodificados de la respuesta.
 * @see reiniciarContadores
 */
private suspend fun BancaMovilActivityViewModel.responseProcessing(response: String) =
    application.let {
        // Counters are reset before decoding, so they are reset even if decodeServicios throws.
        it.reiniciarContadores()
        response.decodeServicios()
    }
