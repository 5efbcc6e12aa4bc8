package soporte

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import net.gardaro.samfpagomovil.R

/** Registers what the app's notifications need: their channel, and the permission to show them. */
object Closeables {

    /** Creates (or updates) the app's notification channel, on which push messages are shown. */
    @JvmStatic
    fun register(context: Context, manager: NotificationManagerCompat) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            context.getString(R.string.notificaciones_id_channel),
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply { description = context.getString(R.string.notificaciones_descripcion_channel) }
        manager.createNotificationChannel(channel)
    }

    /** Asks the user, once the activity is shown, for the permission to post notifications. */
    @JvmStatic
    fun register(context: Context, activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }
}
