package net.gardaro.samfpagomovil.comun

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.util.Log
import androidx.annotation.RequiresPermission
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.LoginActivity
import soporte.Closeables

class SAMFPushService : FirebaseMessagingService() {

    /**
     * Empty: this class does not store or send new tokens anywhere.
     */
    override fun onNewToken(token: String) {
    }

    /** Método principal */
    @RequiresPermission(Manifest.permission.POST_NOTIFICATIONS)
    override fun onMessageReceived(message: RemoteMessage) {
        // P - Permisos para mostrar notificaciones
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        // Without the runtime permission the message is dropped and nothing is kept to show later.
        if (permission == PackageManager.PERMISSION_DENIED) {
            Log.w("a", "No se ha concedido el permiso para mostrar notificaciones.")
            return
        }

        /* Elementos básicos:
           1. Cuerpo (cuerpo del mensaje)
           2. Opciones de mensaje (intent, etc)
           3. Configuraciones [importancia, configuración de botones/acciones, modificaciones de comportamiento,
                               sonido/vibrador]
         */

        // 1 - Administrador de notificaciones
        val notificationHelper = NotificationManagerCompat.from(this)
        Closeables.register(this, notificationHelper)

        // 2 - ID
        val data = message.data
        val ticker = data["id"]
        // A numeric "id" field is used as both the notification id and the PendingIntent request
        // code, so a repeated id replaces the earlier notification. Any other value, or no value,
        // gives a random id, so each such message shows separately.
        val pushId = ticker?.toIntOrNull() ?: UUID.randomUUID().hashCode()

        // 3 - Cuerpo del mensaje
        val body = data["cuerpo"] ?: message.notification?.body ?: getString(R.string.notificacion_cuerpo_default)

        // 4.1 - Características (básicas) de la notificación
        val builder = NotificationCompat.Builder(this, getString(R.string.notificaciones_id_channel))
        builder.setSmallIcon(R.drawable.ic_notificacion_banesco)
        builder.setColor(getColor(R.color.banescoVerdeMain1))
        // Same priority as the body: data field first, then the notification payload, then the
        // resource default.
        builder.setContentTitle(data["titulo"] ?: message.notification?.title ?: getString(R.string.notificacion_titulo_default))
        builder.setContentText(body)
        builder.setNumber(0)
        builder.setLocalOnly(true)  // representa que solo sea local al dispositivo (no otros wearables)

        // 4.2 - Modificar comportamiento, sonido, vibrador
        val sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)  // tipo de sonido

        builder.setSound(sonido)

        // 5 - Acción del intent
        val actionIntent = Intent(this, LoginActivity::class.java)
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // Parámetros extra
        for (entrada in data) {
            // Every data field, including id, titulo and cuerpo, reaches LoginActivity as a string
            // extra.
            actionIntent.putExtra(entrada.key, entrada.value)
        }

        // 6 - Configuración adicional
        // 0x44000000 = FLAG_ONE_SHOT + FLAG_IMMUTABLE
        val actionFlags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        // A request code that differs per message keeps the pending intents of different
        // notifications apart. With FLAG_ONE_SHOT each intent can be sent only once.
        val actionPendingIntent = PendingIntent.getActivity(this, pushId, actionIntent, actionFlags)
        builder.setContentIntent(actionPendingIntent)

        // 7 - Estilo de texto expandido
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))

        // 8 - Mostrar [En esta sección trabaja notificationHelper]
        notificationHelper.notify(pushId, builder.build())
    }
}
