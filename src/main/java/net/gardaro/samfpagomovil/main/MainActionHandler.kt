/*
 * Runs one of three actions chosen by kind. operand1 and operand2 are cast to the types that
 * action needs, and the invoke argument supplies the rest. Kind 0 renames a product inside
 * consolidated lists, kind 1 handles a back press, and any other kind routes a menu selection to
 * MainActivity.
 */
package net.gardaro.samfpagomovil.main

import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.Producto

// Agrupa tres acciones; kind indica cuál ejecuta invoke.
internal class MainActionHandler(
    val operand1: Any?,
    private val kind: Int,
    val operand2: Any?,
) : Function1<Any, Unit> {

    /**
     * Every cast is unchecked at construction, so operands that do not fit kind only fail here
     * with ClassCastException.
     */
    override fun invoke(p: Any) {
        when (kind) {
            0 -> {
                val producto = operand1 as Producto
                val alias = operand2 as String
                val consolidados = p as List<ConsolidadoMoneda>
                val detallesProductos = consolidados.flatMap { it.detallesProductos }
                // Only the first detail with a matching numero is renamed; no match leaves the
                // data untouched.
                detallesProductos.find { it.producto.numero == producto.numero }
                    ?.actualizar(alias)
            }
            1 -> {
                val mainActivity = operand1 as MainActivity
                val navController = operand2 as NavController
                p as OnBackPressedCallback

                // While the main menu block is visible, a back press does nothing.
                if (mainActivity.binding.mainMenuBlock.visibility != View.VISIBLE) {
                    val functionDestinationId = navController.currentDestination?.id
                    // On the products list or the first passkey onboarding screen, back shows an
                    // exit dialog instead of navigating.
                    if (functionDestinationId !in listOf(R.id.cuentasProductosFragment, R.id.passkeyOnboardingFirstFragment)) {
                        // navigateUp returns false when there is nothing to go up to, and then the
                        // activity finishes.
                        if (!navController.navigateUp()) {
                            mainActivity.finish()
                        }
                    } else {
                        Log.v("MainActivity", "NO HAY SALIDA!")
                        DialogHelper.showExitDialog(mainActivity)
                    }
                }
            }
            else -> {
                val mainActivity = operand1 as MainActivity
                val menuItem = operand2 as MenuItem
                val elementoMenu = p as ElementoMenu

                // Routing uses the element's id together with the tapped MenuItem.
                mainActivity.routeMenuDestination(elementoMenu.id, menuItem)
            }
        }
    }

}
