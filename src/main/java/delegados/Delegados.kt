package delegados

/**
 * Delegates the app keeps in memory for the session. Wiping the app's data
 * (AppUtils.clearAppData) drops them with everything else.
 */
object Delegados {
    private val delegados = mutableMapOf<String, Any>()

    fun limpiarDelegados() {
        delegados.clear()
    }
}
