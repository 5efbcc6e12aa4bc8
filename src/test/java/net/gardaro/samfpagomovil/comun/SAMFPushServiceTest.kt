/*
 * Drives the push service under Robolectric by building it and handing a receive intent straight
 * to handleIntent, then reads back what the shadow notification manager recorded. Each data pair
 * becomes a string extra. The id extra becomes the notification id that the assertions look up, so
 * 7 is found with getNotification(7). Each test grants or denies the notification permission
 * before delivering, because without it nothing is posted at all.
 */
package net.gardaro.samfpagomovil.comun

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: FCM hands each one to the service through its own entry point, handleIntent. */
@RunWith(RobolectricTestRunner::class)
class SAMFPushServiceTest {
    /**
     * JUnit makes a new instance of the class for every test method, so these two values are
     * fetched again for each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun deliver(vararg data: Pair<String, String>) {
        // This is the action used for incoming cloud messages, and every payload value is put in
        // as a string extra.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
        for ((key, value) in data) intent.putExtra(key, value)
        // create() runs the service's onCreate first, so handleIntent runs on a service that has
        // already been set up, as the system would do.
        Robolectric.buildService(SAMFPushService::class.java).create().get().handleIntent(intent)
    }

    @Test
    fun aPushMessageIsShownOnTheAppsChannel() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver("id" to "7", "titulo" to "Pago recibido", "cuerpo" to "Recibiste Bs. 10,00")

        // The lookup uses id 7 from the message's id extra, so the test fails if the service posts
        // under any other id.
        val notification = shadowOf(manager).getNotification(7)
        val channel = app.getString(R.string.notificaciones_id_channel)
        assertEquals(channel, notification.channelId)
        // The channel must also exist in the manager, because on Android 8 and later a
        // notification on a channel that was never created is not shown.
        assertNotNull(manager.getNotificationChannel(channel))
        assertEquals("Pago recibido", notification.extras.getString(Notification.EXTRA_TITLE))
        // The text extra is read as a CharSequence and turned into a String, because it may carry
        // styling.
        assertEquals("Recibiste Bs. 10,00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aMessageWithoutTitleOrBodyGetsTheDefaultTexts() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Only a type is sent here, with no id, title or body.
        deliver("tipo" to "AVISO")

        // single() fails on zero notifications or on more than one, so a message without an id
        // must still post exactly one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(app.getString(R.string.notificacion_titulo_default), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.notificacion_cuerpo_default), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun withoutTheNotificationPermissionTheMessageIsDropped() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver("id" to "8", "titulo" to "Pago recibido", "cuerpo" to "Recibiste Bs. 10,00")

        // The list must be empty, not just free of id 8.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun tappingTheNotificationOpensLoginWithTheMessageData() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver("id" to "9", "titulo" to "Aviso", "cuerpo" to "Texto", "tipo" to "LO_NUEVO")

        // The request code 9 equals the message id, so each message gets its own PendingIntent
        // instead of overwriting the one from a previous message.
        val tap = shadowOf(shadowOf(manager).getNotification(9).contentIntent)
        assertTrue(tap.isActivity)
        assertEquals(9, tap.requestCode)
        val intent = tap.savedIntent
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // SINGLE_TOP lets a login screen already on top receive this intent, instead of a second
        // copy being stacked on it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        // All four incoming extras are passed on unchanged as strings, including tipo.
        assertEquals("9", intent.getStringExtra("id"))
        assertEquals("Aviso", intent.getStringExtra("titulo"))
        assertEquals("Texto", intent.getStringExtra("cuerpo"))
        assertEquals("LO_NUEVO", intent.getStringExtra("tipo"))
    }
}
