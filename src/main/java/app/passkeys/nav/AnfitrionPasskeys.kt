package app.passkeys.nav

import net.gardaro.samfpagomovil.error.model.SAMFException
import timeout.BaseFragmentInteractionListener

// The main screen's names for what the passkey screens ask of their host, answered by the login
// screen too (it signs frequent payments before login); MainActivity's own members do the same.

fun BaseFragmentInteractionListener.mostrarProgreso(mensaje: String?) = showProgress(mensaje.orEmpty())

fun BaseFragmentInteractionListener.ocultarProgreso() = hideProgress()

fun BaseFragmentInteractionListener.manejarError(error: SAMFException, bloque: (SAMFException) -> Unit) = handleError(error, bloque)
