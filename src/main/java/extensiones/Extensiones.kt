/*
 * Maps Spanish names onto app.extensions helpers one to one, each as a single call with nothing
 * added. setOnClick reaches its helper through the alTocar import alias, which keeps it apart from
 * this function of the same name.
 */
package extensiones

import android.view.View
import android.widget.EditText
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.extensions.clearText
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.extensions.setOnClick as alTocar

/* The names another version's screens use for app.extensions' helpers (TransferenciaInmediataTercerosOtroFragment). */

fun String.aBigDecimal() = parseAmount()

fun EditText.limpiarTexto() = clearText()

fun NavController.navegar(directions: NavDirections) = safeNavigate2(directions)

fun View.setOnClick(onClick: View.() -> Unit) = alTocar(onClick)
