import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/** Fetches the device's push (FCM) token, which the bank needs at activation. */
object PagoServiceLauncher {

    /** The current FCM token, as Firebase Messaging keeps it (refreshed by the library itself). */
    suspend fun obtenerTokenFcm(celular: String): String = FirebaseMessaging.getInstance().token.await()
}
