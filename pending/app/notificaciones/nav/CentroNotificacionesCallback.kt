/*
 * Acts as one function object whose caseIndex picks one of eleven reactions for the notification
 * center fragment: error handling, loading pending notifications, updating the category pages,
 * progress and filter state. Some cases build new instances of this same class with another index
 * and hand them on as callbacks, so case 1 leads into case 4 and case 0 passes case 3 to the
 * activity's error handler. Every case works only through the fragment, its binding and its view
 * models, and every call returns Unit.
 */
package app.notificaciones.nav

import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogHelper
import app.dialog.DialogHost
import app.exchange.callbacks.ValueTransformer
import app.ui.anim.ScrollRunnable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.MainInsetsHelper
import net.gardaro.samfpagomovil.main.notificaciones.model.CategoriasNotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.model.NotificacionViewHolder
import net.gardaro.samfpagomovil.main.notificaciones.model.NotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.view.ViewClickAction

class CentroNotificacionesCallback(val fragment: CentroNotificacionesFragment, val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The activity's handleError gets this error together with a case-3 callback of
                // the same fragment, and case 3 logs it and shows the query-error dialog.
                val error = p1 as SAMFException
                (fragment.getMainActivity() as MainActivity).handleError(error, CentroNotificacionesCallback(fragment, 3))
            }
            1 -> {
                p1 as Unit
                // The view model is handed a case-4 callback, and case 4 expects a
                // List<Notificacion> to apply to the category pages.
                fragment.getCentroViewModel().consumePendingNotifications(CentroNotificacionesCallback(fragment, 4))
            }
            2 -> {
                // Same as case 0, except that the follow-up given to handleError is a
                // ValueTransformer with index 4 instead of the case-3 dialog.
                val error = p1 as SAMFException
                (fragment.getMainActivity() as MainActivity).handleError(error, ValueTransformer(4))
            }
            3 -> {
                val error = p1 as SAMFException
                // The error is logged with its stack trace before the dialog is shown under the
                // fragment's TAG.
                Log.e(CentroNotificacionesFragment.TAG, error.toString(), error)
                DialogHelper.showError(
                    CentroNotificacionesFragment.TAG,
                    ":error_consultar_notificaciones",
                    fragment.getMainActivity() as DialogHost,
                    error
                )
            }
            4 -> {
                val notificaciones = p1 as List<Notificacion>
                val container = fragment.getBinding().container
                // The first child of container is taken as the RecyclerView whose view holders are
                // the category pages, so a page can be looked up by adapter position.
                val categoriasAdapter = container[0] as RecyclerView
                val notificacionesByTipo = notificaciones.groupBy { it.tipo }
                // Notifications are handled per tipo, and a tipo's page index is its position
                // among the active tipos, the same order case 7 uses to build the categories.
                notificacionesByTipo.forEach { (tipo, notificacionesTipo) ->
                    val tabPosition = Notificacion.Tipo.getActiveTipos().indexOf(tipo)
                    val holder = categoriasAdapter.findViewHolderForAdapterPosition(tabPosition)
                    // Only a page that is currently bound has a holder; otherwise the category
                    // item is just marked changed so it rebinds later.
                    if (holder is NotificacionViewHolder) {
                        val recyclerView = holder.binding.recycler as RecyclerView
                        notificacionesTipo.forEach { notificacion ->
                            val popAdapter = recyclerView.adapter as NotificacionesAdapter
                            val itemListener = popAdapter.itemListener
                            val filteredIndex = popAdapter.notificacionesFiltradas.indexOf(notificacion)
                            if (filteredIndex != -1) {
                                // Under the unread filter a notification already listed is removed
                                // and onFilterComplete gets the new size; under any other filter
                                // its row is only redrawn.
                                if (popAdapter.tipoFiltro == Notificacion.TipoFiltro.NO_LEIDAS) {
                                    popAdapter.notificacionesFiltradas.removeAt(filteredIndex)
                                    popAdapter.notifyItemRemoved(filteredIndex)
                                    itemListener.onFilterComplete(popAdapter.notificacionesFiltradas.size)
                                } else {
                                    popAdapter.notifyItemChanged(filteredIndex)
                                }
                            } else if (popAdapter.tipoFiltro == Notificacion.TipoFiltro.LEIDAS) {
                                // Se inserta antes de la primera notificación más antigua.
                                val insertIndex = popAdapter.notificacionesFiltradas.indexOfFirst {
                                    it.fechaHora < notificacion.fechaHora
                                }.takeIf { it != -1 } ?: popAdapter.notificacionesFiltradas.size
                                // With dates 10, 8 and 5 and a new notification dated 7, the first
                                // older entry is at index 2, so it goes there; if none is older it
                                // is appended, which keeps a newest-first list in order.
                                popAdapter.notificacionesFiltradas.add(insertIndex, notificacion)
                                popAdapter.notifyItemInserted(insertIndex)
                                itemListener.onFilterComplete(popAdapter.notificacionesFiltradas.size)
                            }
                        }
                        // Sólo se programa un desplazamiento si no hay otro pendiente.
                        if (holder.accionListener == null) {
                            // A list that can scroll in either direction gets a ScrollRunnable
                            // posted after 250 ms and kept in accionListener; a list that cannot
                            // scroll is only laid out again.
                            if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
                                holder.accionListener?.let(recyclerView::removeCallbacks)
                                holder.accionListener = ScrollRunnable(holder, recyclerView, 10, false).also {
                                    recyclerView.postDelayed(it, 250L)
                                }
                            } else {
                                recyclerView.requestLayout()
                            }
                        }
                    } else {
                        val categoriaAdapter = categoriasAdapter.adapter as CategoriasNotificacionesAdapter
                        categoriaAdapter.notifyItemChanged(tabPosition)
                    }
                }
                // Badges are refreshed once, after every tipo has been processed.
                fragment.updateTabBadges()
            }
            5 -> {
                val anchorView = p1 as View
                // Focus moves to focusView before deciding how to leave the screen.
                fragment.getBinding().focusView.requestFocus()
                val onMainMenu = ExitDialogCallback(fragment, 0)
                val hasNavigation = MainInsetsHelper.isNavigationVisible(fragment.getMainActivity(), 3)
                // Without visible navigation the ExitDialogCallback runs at once; otherwise it
                // waits for the next navigation event.
                if (!hasNavigation) onMainMenu()
                else {
                    // The stored event is consumed first because LiveData hands its current value
                    // to a new observer once it is active; tying the observer to
                    // viewLifecycleOwner drops it with the view.
                    fragment.getActivityViewModel().navigationEvent.value?.consume()
                    fragment.getActivityViewModel().navigationEvent.observe(
                        fragment.viewLifecycleOwner,
                        LiveDataObserver(0, ViewClickAction(fragment, 9, onMainMenu))
                    )
                }
            }
            6 -> {
                // A null value is ignored, leaving progress and refresh as they were.
                val loading = p1 as Boolean? ?: return Unit
                val activity = fragment.getMainActivity()
                if (loading) (activity as MainActivity).showProgressMessage(fragment.getString(R.string.main_progress_cargando))
                else (activity as MainActivity).hideProgress()
                // Swipe refresh stays disabled while loading, so it cannot start a second load.
                fragment.getBinding().refresh.isEnabled = !loading
            }
            7 -> {
                val notificaciones = p1 as List<Notificacion>
                val categoriasAdapter = fragment.getBinding().container.run {
                    adapter as CategoriasNotificacionesAdapter
                }
                // One category per active tipo, in that order, each with only its own
                // notifications; notifications of inactive tipos are left out. Three notifications
                // of one active tipo and none of another give two tabs holding 3 and 0 items.
                val pestañas = Notificacion.Tipo.getActiveTipos().map { tipo ->
                    val porTipo = notificaciones.filter { it.tipo == tipo }
                    CategoriasNotificacionesAdapter.CategoriaNotificacion(tipo, porTipo)
                }
                // The adapter takes the new categories and is refreshed; tab badges follow only
                // once the reloaded live data holds a value.
                categoriasAdapter.apply {
                    categorias = pestañas
                    refresh()
                }
                if (fragment.getCentroViewModel().getReloadedLive()
                        .value != null) fragment.updateTabBadges()
            }
            8 -> {
                val tipoFiltro = p1 as Notificacion.TipoFiltro? ?: return Unit
                // The filter badge is visible for any filter except TODAS.
                fragment.badgeDrawableLazy.value.setVisible(tipoFiltro != Notificacion.TipoFiltro.TODAS)
                val categoriasAdapter = fragment.getBinding().container.run {
                    adapter as CategoriasNotificacionesAdapter
                }
                val different = categoriasAdapter.tipoFiltro != tipoFiltro
                categoriasAdapter.tipoFiltro = tipoFiltro
                // The adapter is refreshed only when the filter actually changes, while badges are
                // updated every time.
                if (different) categoriasAdapter.refresh()
                fragment.updateTabBadges()
            }
            9 -> {
                val filtro = p1 as String? ?: return Unit
                val categoriasAdapter = fragment.getBinding().container.run {
                    adapter as CategoriasNotificacionesAdapter
                }
                // Same change check as case 8, applied to the text filter; a null text returns
                // early.
                val different = categoriasAdapter.filtro != filtro
                categoriasAdapter.filtro = filtro
                if (different) categoriasAdapter.refresh()
            }
            else -> {
                val notificaciones = p1 as List<Notificacion>
                // Any caseIndex outside 0 to 9 lands here: the list goes into the view model's
                // loading value and every notification the app has posted is cancelled.
                fragment.getCentroViewModel().loading.value = notificaciones
                NotificationManagerCompat.from(fragment.getMainActivity() as Context).cancelAll()
                // The first active tipo with at least one unread notification becomes the current
                // page, and if all are read the page stays as it was. With tipos A, B and C and
                // unread items only in C, pageIndex is 2.
                val pageIndex = Notificacion.Tipo.getActiveTipos()
                    .indexOfFirst { tipo ->
                        notificaciones.count {
                            it.tipo == tipo && !it.isLeida
                        } > 0
                    }
                if (pageIndex != -1) {
                    fragment.getBinding().container.setCurrentItem(pageIndex)
                }
            }
        }
        return Unit
    }
}
