package delegados

/**
 * Delegates the app keeps in memory for the session. The app registers none, so wiping the app's
 * data (AppUtils.clearAppData) has nothing to drop here.
 */
object Delegados {
    fun limpiarDelegados() {}
}

/** The host activity as a listener ([delegate.ActivityResultOutcome]), under the name TransferenciaInmediataTercerosOtroFragment uses. */
typealias ActivityListenerDelegate<T> = delegate.ActivityResultOutcome<T>
