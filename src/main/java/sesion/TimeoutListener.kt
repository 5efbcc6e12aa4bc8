package sesion

/** Receives the session's inactivity warning from SAMFApplication. */
interface TimeoutListener {
    fun onTimeoutWarning()
}
