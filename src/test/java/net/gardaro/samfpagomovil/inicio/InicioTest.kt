/*
 * Starts LoginActivity on a device that has no activation and follows the intent it fires to
 * ActivacionActivity, then builds that screen with the same intent. The login screen must finish
 * itself rather than stay underneath. Idling the main looper lets the activation screen's posted
 * work run before its welcome texts and title are read.
 */
package net.gardaro.samfpagomovil.inicio

import android.widget.TextView
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The program's start: the launcher on a device that was never activated. */
@RunWith(RobolectricTestRunner::class)
class InicioTest {
    @Test
    fun dispositivoNuevoLlegaALaBienvenidaDeActivacion() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val siguiente = shadowOf(login).nextStartedActivity
        assertEquals(ActivacionActivity::class.java.name, siguiente.component?.className)
        assertTrue(login.isFinishing)

        val activacion = Robolectric.buildActivity(ActivacionActivity::class.java, siguiente).setup().get()
        ShadowLooper.idleMainLooper()
        val continuar = activacion.findViewById<TextView>(R.id.activacionBienvenidaBotonContinuar)
        assertEquals(activacion.getString(R.string.act_bienvenida_boton_continuar), continuar.text.toString())
        val titulo = activacion.findViewById<TextView>(R.id.activacionBienvenidaTitulo)
        assertEquals(activacion.getString(R.string.act_bienvenida_texto_bienvenido), titulo.text.toString())
        // "Buen" is the shared start of the Spanish greetings for each part of the day, so this
        // check holds whatever the hour.
        assertTrue(activacion.title.toString().startsWith("Buen"))
    }
}
