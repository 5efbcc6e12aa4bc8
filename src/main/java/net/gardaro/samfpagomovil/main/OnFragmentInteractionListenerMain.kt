package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.error.model.SAMFException
import timeout.BaseFragmentInteractionListener

/**
 * What the main screen's fragments ask of their host activity. Fragments shared with the login
 * screen ask it as a BaseFragmentInteractionListener, answered here by the same members.
 */
interface OnFragmentInteractionListenerMain : BaseFragmentInteractionListener {
    override fun showProgress(text: String) = mostrarProgreso(text)

    override fun hideProgress() = ocultarProgreso()

    override fun isProgressShowing() = isProgresoVisible()

    override fun handleError(error: SAMFException, listener: (SAMFException) -> Unit) = manejarError(error, listener)

    fun showProgressMessage(mensaje: String) = mostrarProgreso(mensaje)

    fun isProgresoVisible(): Boolean

    fun mostrarProgreso(mensaje: String?)

    fun ocultarProgreso()

    fun setFondoAmarillo(esFondoAmarillo: Boolean)

    /** Handles errors that end the session; any other error is passed to [bloque]. */
    fun manejarError(error: SAMFException, bloque: (SAMFException) -> Unit)
}
