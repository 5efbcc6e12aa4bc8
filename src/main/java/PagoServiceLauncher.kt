import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/** Fetches the device's push (FCM) token, which the bank receives at activation. */
object PagoServiceLauncher {

    /**
     * The current FCM token, as Firebase Messaging keeps it (the library refreshes and stores it
     * itself), or null when Firebase cannot give one; AppUtils.fetchFcmToken turns null into "".
     */
    suspend fun obtenerTokenFcm(celular: String): String? =
        try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            null
        }
}
