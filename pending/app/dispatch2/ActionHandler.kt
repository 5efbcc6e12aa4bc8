/*
 * Provides one callback object that implements several unrelated interfaces and casts its two
 * stored values, `first` and `second`, to whatever each method needs. The methods cover a few
 * separate jobs: pull-to-refresh reloads, the debt dialog's account dropdown, notification tabs,
 * paging events and their metadata out of SQLite, clearing a pending key, deleting or counting
 * events, and building values from a container. Only a(), b() and d() read `kind` to pick a
 * branch; the other overrides always cast the same way. The creator must pair `kind`, `first` and
 * `second` with the method that will be invoked, or the first cast throws ClassCastException.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.DialogDeudaNetunoBinding
import com.google.firebase.FirebaseCommonRegistrar
import extensions.getHtmlText
import extensions.launchLoading
import extensions.setGroupEnabled
import extensions.setRadioEnabled
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSwipeRefreshLayout
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.CargarProductosConsolidados
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.notificaciones.model.CategoriasNotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import talnetor.PagosFrecuentesCallback
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import java.math.BigDecimal

class ActionHandler(val first: Any, val kind: Int, val second: Any?) : OnSpinnerItemSelectedListener, W0.j_2,
    W1.b_2<Any?>, V1.f<Any?, Any?>, T2.c_2<Any?, Any?>, T2.a_2<Any?>, O3.e_2<Any?>, z3.h_2 {
    /**
     * Kind 1 reloads products and kind 10 reloads notifications. Any other value reads the pair in
     * reverse order, with the fragment in `first` and the layout in `second`.
     */
    override fun a() {
        when (kind) {
            1 -> {
                val layout = first as CustomSwipeRefreshLayout
                val fragment = second as CuentasProductosFragment
                // The spinner is stopped before any work starts, so it never waits for the reload.
                // The reload's own state goes through the estadoCarga and estadoError values
                // handed to launchLoading.
                layout.isRefreshing = false
                val model = fragment.bancaViewModel
                // Each nested null check ends the refresh silently: a missing list, a missing
                // selected index or a null entry at that index means nothing is reloaded.
                val list = model.consolidados.e() as List<*>?
                if (list != null) {
                    val indice = model.indiceMoneda.e() as Int?
                    if (indice != null) {
                        val moneda = list[indice] as ConsolidadoMoneda?
                        if (moneda != null) {
                            // A non-null listarProductos value counts as a refresh already in
                            // progress, so a second pull only logs a warning and starts nothing.
                            val productos = model.listarProductos.e() as BancaMovilActivityViewModel.ListarProductos?
                            if (productos != null) {
                                Log.w(
                                    "BancaMovilActivityViewModel",
                                    "No se puede actualizar " + moneda.moneda.codigoMoneda +
                                        ". Ya hay una actualización en progreso: " + productos
                                )
                            } else {
                                // Foreign-currency products refresh as prepaid cards when that option is active
                                val actualizar = if (moneda.isMonedaExtranjera) {
                                    // The comparison with true treats null as false. For example,
                                    // a foreign currency with usaTarjetaPrepagada unset gets
                                    // EXTRANJEROS, while a national currency gets NACIONALES
                                    // whatever the flag holds.
                                    if (model.usaTarjetaPrepagada.d() == true) {
                                        BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA
                                    } else {
                                        BancaMovilActivityViewModel.ActualizarProductos.EXTRANJEROS
                                    }
                                } else {
                                    BancaMovilActivityViewModel.ActualizarProductos.NACIONALES
                                }
                                launchLoading(
                                    model,
                                    model.estadoCarga,
                                    model.estadoError,
                                    false,
                                    CargarProductosConsolidados(model, actualizar, null),
                                    12
                                )
                            }
                        }
                    }
                }
            }
            10 -> {
                val layout = first as CustomSwipeRefreshLayout
                val fragment = second as CentroNotificacionesFragment
                layout.isRefreshing = false
                val smallCircularProgressBinding = fragment.binding
                smallCircularProgressBinding.contenedor.requestFocus()
                val notificacionesViewModel = fragment.notificacionesViewModel
                // Notifications are reloaded for the client returned by the activity's view model
                // at the moment of the pull.
                notificacionesViewModel.cargarNotificaciones(fragment.activityViewModel.clienteActual())
            }
            else -> {
                val fragment = first as PagosFrecuentesFragment
                val layout = second as SwipeRefreshLayout
                // The host activity picks the reload path. Under MainActivity, the PAGO_MOVIL
                // service list is queried with PagosFrecuentesCallback(fragment, 0). Under any
                // other host, the fragment's own view model reloads using the adapter's current
                // filter.
                if (fragment.h0() is MainActivity) {
                    BancaMovilActivityViewModel.consultarServicios(
                        fragment.bancaViewModel,
                        TipoServicio.PAGO_MOVIL,
                        "LIST",
                        fragment.h0() as u0.A_2,
                        PagosFrecuentesCallback(fragment, 0),
                        8
                    )
                } else {
                    fragment.pagosFrecuentesViewModel.cargarPagos(fragment.pagosAdapter.filtroActual(), true)
                }
                // Unlike kinds 1 and 10, the spinner is stopped only after the reload call has
                // been issued.
                layout.isRefreshing = false
            }
        }
    }

    /**
     * Runs when the dropdown selection changes. Clearing the radio group first stops an amount
     * chosen for the previous selection from staying checked.
     */
    override fun updateDebtOptions(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        val bindingDeudaNetuno = first as DialogDeudaNetunoBinding
        val deudaNetunoDialogFragment = second as PagoServicioNetunoFragment.DeudaNetunoDialogFragment
        bindingDeudaNetuno.radioGroupMonto.clearCheck()
        // Any item that is not a CuentaNetuno hides the balance, disables the group and shows "--"
        // as the total amount.
        if (item is CuentaNetuno) {
            bindingDeudaNetuno.textSaldoCuenta.visibility = View.VISIBLE
            with(bindingDeudaNetuno.textSaldoCuenta) {
                text = getHtmlText(
                    deudaNetunoDialogFragment,
                    StringResources.dialog_deuda_netuno_saldo_cuenta,
                    item.saldo.formateadoConMoneda()
                )
            }
            with(bindingDeudaNetuno.radioGroupMonto) { setGroupEnabled(this, true) }
            with(bindingDeudaNetuno.radioMontoTotal) {
                text = getHtmlText(
                    deudaNetunoDialogFragment,
                    StringResources.dialog_deuda_netuno_radio_monto_total,
                    item.montoDeudaTotal.formateadoConMoneda()
                )
                // The total option is enabled only for a debt strictly above zero. It is set after
                // the group-wide enable, so with zero debt the group is enabled but this option is
                // not.
                setRadioEnabled(this, item.montoDeudaTotal > BigDecimal.ZERO)
            }
        } else {
            bindingDeudaNetuno.textSaldoCuenta.visibility = View.GONE
            setGroupEnabled(bindingDeudaNetuno.radioGroupMonto, false)
            getHtmlText(
                deudaNetunoDialogFragment,
                StringResources.dialog_deuda_netuno_radio_monto_total,
                "--"
            ).also {
                with(bindingDeudaNetuno.radioMontoTotal) {
                    text = it
                }
            }
        }
    }

    /**
     * Configures the tab at `position` from the category at the same index of the pager adapter.
     * That category's type supplies the title resource and the key in `badges`, so each call
     * replaces any badge already stored for that type.
     */
    override fun f(tab: z3.f, position: Int) {
        val centroNotificacionesFragment = second as CentroNotificacionesFragment
        val accesoInteres =
            ((first as ViewPager2).adapter as CategoriasNotificacionesAdapter).categorias.get(position)
                as CategoriasNotificacionesAdapter.CategoriaNotificacion
        val tipo: Notificacion.Tipo = accesoInteres.tipo
        tab.b(centroNotificacionesFragment.u(tipo.tituloId))
        centroNotificacionesFragment.badges[tipo] =
            centroNotificacionesFragment.crearBadge(
                CentroNotificacionesFragment.TipoBadge.Tab(
                    z3.g_2.a(
                        tab.g
                    )
                )
            )
    }

    /**
     * Reads one page of events whose size is config.b. It first takes up to the full page for the
     * context's own priority, then walks the other priorities in enum order, asking each for only
     * what is left. For example, with a page of 100 and 70 events returned, the next priority is
     * asked for 30; once the page is full the loop stops.
     */
    override fun apply(input: Any?): Any? {
        val eventStore = first as V1.h_2
        val transportContext = second as O1.j_2
        val database = input as SQLiteDatabase
        val config = eventStore.s
        val events = eventStore.f(database, transportContext, config.b)
        // Fill the remaining page size with events of the other priorities
        for (priority in L1.d_2.values()) {
            if (priority != transportContext.c) {
                val remaining = config.b - events.size
                if (remaining <= 0) {
                    break
                }
                val builder = O1.j_2.a()
                builder.o(transportContext.a)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                builder.s = priority
                builder.r = transportContext.b
                events.addAll(eventStore.f(database, builder.f(), remaining))
            }
        }
        val metadataByEvent = HashMap<Long, MutableSet<V1.g_2>>()
        // Builds a comma-separated id list. For events 4, 7 and 9 this gives "event_id IN
        // (4,7,9)", so metadata for the whole page comes back in one query.
        val selection = StringBuilder("event_id IN (")
        for (index in 0 until events.size) {
            selection.append(events[index].a)
            if (index < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor: Cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            selection.toString(),
            null,
            null,
            null,
            null
        )
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var metadata = metadataByEvent[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    metadataByEvent[eventId] = metadata
                }
                metadata.add(V1.g_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // A list iterator lets each event be replaced in place, keeping the page order. Events
        // with no metadata rows are left as they are.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val eventId = event.a
            if (!metadataByEvent.containsKey(eventId)) {
                continue
            }
            // Every collected name/value pair is added to a builder taken from the event, and the
            // entry is replaced by a new object that keeps the same id and `event.b`.
            val eventBuilder = event.c.c()
            for (metadata in metadataByEvent[eventId]!!) {
                eventBuilder.a(metadata.a, metadata.b)
            }
            iterator.set(V1.b_2(eventId, event.b, eventBuilder.c()))
        }
        return events
    }

    /**
     * The key is removed while holding the deduplicator's monitor, so the removal is serialized
     * with any other code that synchronizes on that object. The task is returned unchanged.
     */
    override fun e(task: T2.m_2<Any?>): Any? {
        val deduplicator = first as g4.k_2
        val key = second as String
        synchronized(deduplicator) {
            @Suppress("UNCHECKED_CAST")
            (deduplicator.b as t.e_2<String, Any?>).remove(key)
            return task
        }
    }

    /**
     * The task argument is ignored; only the stored Intent is passed on.
     */
    override fun i(task: T2.m_2<Any?>) {
        (first as g4.h_2).a(second as Intent)
    }

    /**
     * Kind 2 deletes the given events in a single statement. Any other kind records one count per
     * key in the map, with reason INVALID_PAYLOD.
     */
    override fun b(): Any? {
        when (kind) {
            2 -> {
                val uploader = first as U1.i
                @Suppress("UNCHECKED_CAST")
                val events = second as Iterable<V1.b_2>
                val eventStore = uploader.c as V1.h_2
                // An empty iterable issues no DELETE at all.
                if (events.iterator().hasNext()) {
                    val statement = "DELETE FROM events WHERE _id in " + V1.h_2.i(events)
                    eventStore.a().compileStatement(statement).execute()
                }
                return null
            }
            else -> {
                val uploader = first as U1.i
                for (entry in (second as HashMap<*, *>).entries) {
                    val eventStore = uploader.i
                    // Each map value must be an Int and is widened to Long. A value of any other
                    // type throws ClassCastException.
                    val count = (entry.value as Int).toLong()
                    val key = entry.key as String
                    (eventStore as V1.h_2).g(count, R1.c_2.INVALID_PAYLOD, key)
                }
                return null
            }
        }
    }

    /**
     * Kind 7 builds a name/value pair from the Context held by the container. Any other kind runs
     * the component's factory inside a trace section named by `name`.
     */
    override fun d(container: O3.t_2): Any? {
        when (kind) {
            7 -> {
                val name = first as String
                val extractor = second as A3.C_2
                val context = container.a(Context::class.java) as Context
                // The selector maps 1 to the target SDK, 2 to the minimum SDK, 3 to the device
                // type and any other value to the installer. A missing applicationInfo yields an
                // empty string.
                val value: String = when (extractor.p) {
                    1 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    2 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    // The features are checked in order and the first match wins. A device
                    // reporting both television and watch yields "tv"; a device with none of the
                    // four yields an empty string.
                    3 -> if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                        "tv"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                        "watch"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                        "auto"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                        "embedded"
                    } else {
                        ""
                    }
                    else -> {
                        // getInstallerPackageName returns null when no installer is recorded for
                        // the package, and that case yields an empty string.
                        val installerPackageName =
                            context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return i4.a_2(name, value)
            }
            else -> {
                val name = first as String
                val component = second as O3.b_2<*>
                // beginSection sits inside the try, so the finally block ends the section even
                // when the factory throws, keeping begin and end paired on the calling thread.
                try {
                    Trace.beginSection(name)
                    return component.f.d(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }
}
