package net.gardaro.samfpagomovil.comun.clipboardparser

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ClipboardParserViewModel : ViewModel() {
    /**
     * resultado holds the last offered capture and is compared against in AL_CAMBIAR;
     * resultadoAceptado is what the snackbar action shows again.
     */
    val resultado = MutableLiveData<Resultado?>()
    val resultadoAceptado = MutableLiveData<Resultado?>()
    val textoPendiente = MutableLiveData<SeleccionClipboardParser?>()

    // TODO: hay que gestionar el estado del procesamiento según el ciclo de vida
    val procesando = MutableLiveData<Boolean?>(false)

    @Keep
    data class SeleccionClipboardParser(val id: String, val valor: String)
}
