package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.error.model.SAMFException

/** What the main screen's fragments ask of their host activity. */
interface OnFragmentInteractionListenerMain {
    fun isProgresoVisible(): Boolean

    fun mostrarProgreso(mensaje: String?)

    fun ocultarProgreso()

    fun setFondoAmarillo(esFondoAmarillo: Boolean)

    /** Handles errors that end the session; any other error is passed to [bloque]. */
    fun manejarError(error: SAMFException, bloque: (SAMFException) -> Unit)
}
