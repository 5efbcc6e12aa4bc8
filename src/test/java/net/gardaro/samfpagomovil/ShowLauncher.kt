package net.gardaro.samfpagomovil

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import samfserver.SamfServidor
import java.net.URI

/**
 * The start command (README): does the host's part and no more. It starts the SAMF server
 * stand-in on this machine (the port of the ruta_* strings), starts the manifest's LAUNCHER
 * activity with the real Application, follows the activity it hands on to, and prints the
 * screen's visible texts and controls.
 */
@RunWith(RobolectricTestRunner::class)
class ShowLauncher {
    @Test
    fun show() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        SamfServidor.iniciar(URI(app.getString(R.string.ruta_auth)).port)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className)
        var activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity::class.java), launch)
            .setup().get()
        ShadowLooper.idleMainLooper()
        // The launcher may hand on to another activity (activation, main): follow it.
        var next: Intent? = shadowOf(activity).nextStartedActivity
        while (next != null) {
            val cls = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = shadowOf(activity).nextStartedActivity
        }
        println("== ${activity.javaClass.name}: ${activity.title}")
        dump(activity.window.decorView, 0)
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) {
            val text = v.text?.toString().orEmpty()
            val hint = v.hint?.toString().orEmpty()
            if (text.isNotEmpty() || hint.isNotEmpty())
                println("  ".repeat(depth) + v.javaClass.simpleName + ": " + text + if (hint.isNotEmpty()) " [hint: $hint]" else "")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
