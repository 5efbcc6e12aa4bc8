/*
 * Serves as the MenuProvider for three screens, chosen by _id, with _source cast to the matching
 * screen: id 0 is an AyudaFragment, id 1 is MainActivity, and any other id is a
 * CentroNotificacionesFragment. onCreateMenu inflates that screen's menu, and onMenuItemSelected
 * handles its items, returning true when it consumed the item and false to let another provider
 * try. For ids other than 0 and 1, onCreateMenu adds nothing and only the notifications item is
 * handled.
 */
package app.callbacks

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.navigation.findNavController
import app.resources2.ResourceIds
import com.google.android.material.badge.BadgeUtils
import net.gardaro.samfpagomovil.R
import app.dialog.AppUtils
import app.dialog.ThemeDialogFragment
import net.gardaro.samfpagomovil.login.view.AyudaFragment
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

class MenuHandler(private val _id: Int, private val _source: Any) : MenuProvider {
    override fun onMenuItemSelected(it: MenuItem): Boolean {
        when (_id) {
            0 -> {
                // Returning false for any other item leaves it to other menu providers.
                if (it.itemId != R.id.menuTemaItemTema) return false

                val activity = (_source as AyudaFragment).requireActivity()
                // This tag is also used to look up an already shown theme dialog.
                val dialogId = "u" + ":modo_oscuro"
                val transaction = activity.supportFragmentManager.beginTransaction()

                // Solo se muestra el diálogo si no está ya visible.
                if (activity.supportFragmentManager.findFragmentByTag(dialogId) == null) {
                    // With the transaction on the back stack, back dismisses the theme dialog.
                    transaction.addToBackStack(null)
                    ThemeDialogFragment().show(transaction, dialogId)
                }

                return true
            }
            1 -> {
                with(_source as MainActivity) {
                    when (it.itemId) {
                        // The home button goes through onBackPressedDispatcher, so registered back
                        // callbacks run just as they do for the system back.
                        android.R.id.home -> {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        R.id.menuNotificaciones -> {
                            val navController = findNavController(R.id.content_main)

                            // Returning false in the notification centre lets another registered
                            // provider take the item. From a single notification, popping the back
                            // stack returns there. From anywhere else, the LNOT service is checked
                            // and navigation happens only in onSuccess.
                            when (navController.currentDestination?.id) {
                                // Ya se encuentra en el centro de notificaciones.
                                R.id.centroNotificacionesFragment -> return false
                                R.id.verNotificacionFragment -> {
                                    navController.popBackStack()
                                }
                                else -> {
                                    getViewModel().verificarServicio(
                                        TipoServicio.BANCA_MOVIL_NACIONAL,
                                        "LNOT",
                                        this,
                                        onSuccess = { navController.navigate(ResourceIds.action_irCentroNotificaciones) }
                                    )
                                }
                            }
                        }
                        R.id.menuSalir -> {
                            AppUtils.salir(this)
                        }
                    }
                }

                return true
            }
            else -> {
                if (it.itemId != R.id.menuNotificaciones) return false

                (_source as CentroNotificacionesFragment)
                .run {
                    // Choosing notifications while in the centre resubmits the current user to the
                    // notifications view model.
                    notificacionesViewModel.submitUser(activityViewModel.usuario)
                }

                return true
            }
        }
    }

    override fun onCreateMenu(menu: Menu, it: MenuInflater) {
        when (_id) {
            0 -> {
                it.inflate(R.menu.menu_tema, menu)
            }
            1 -> {
                it.inflate(R.menu.menu_main, menu)

                with(_source as MainActivity) {
                    // Guests have the notifications item removed, so no badge is attached for
                    // them.
                    if (getViewModel().usuario.isInvitado) {
                        menu.removeItem(R.id.menuNotificaciones)
                    } else {
                        val notificationsBadge = lazyCallbacks.value
                        val toolbar = binding.toolbarMain

                        // The badge is attached in a post so it runs after the toolbar has laid
                        // out the newly inflated item it anchors to.
                        toolbar.post {
                            BadgeUtils.attachBadgeDrawable(notificationsBadge, toolbar, R.id.menuNotificaciones)
                        }
                    }
                }
            }
        }
    }
}
