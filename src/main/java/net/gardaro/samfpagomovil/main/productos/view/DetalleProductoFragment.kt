/*
 * Shows one banking product's detail screen: a balance banner chosen by product type (credit card,
 * bank account or prepaid card), and a current-month tab plus a previous-months tab of expandable
 * month headers. The product comes from the navigation arguments, and its current movements come
 * from the activity-scoped view model. Past months and exports go through the fragment-scoped
 * export view model, whose status, error and message streams drive the progress indicator, error
 * dialogs and a snackbar. Expanding a month header fetches that month's movements and splices them
 * into the adapter's lists under the header, and collapsing removes them again. Exporting reads
 * whichever tab is selected, and on API 28 or lower it first asks for the storage permission.
 */
package net.gardaro.samfpagomovil.main.productos.view

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogHelper
import app.navigation2.DetalleProductoFragmentArgs
import app.export.ExportViewModel
import app.extensions.setOnClick
import app.ui.binding.DetalleProductoTdcBinding
import app.ui.binding.ProductDetailBinding
import com.google.android.material.snackbar.Snackbar
import viewbinding.viewBinding
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.YearMonth
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.ActivationStep
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.MesesDetalleUtils
import net.gardaro.samfpagomovil.main.operaciones.model.Identificable as Movimiento
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionAdapter as MovimientosAdapter
import net.gardaro.samfpagomovil.main.operaciones.model.`MovimientosAdapter$Tipo` as MovimientosAdapterTipo
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import activacion.handlers.MultiPermissionContract
import app.dialog.AppUtils

class DetalleProductoFragment : Fragment() {

    /**
     * Scoped to this fragment, so each detail screen gets its own export, status and month-loading
     * state.
     */
    private val detalleViewModel: ExportViewModel by viewModels()
    /**
     * Shared with the host activity and read for the product's movements, the user, the current
     * year-month and month formatting.
     */
    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Its producto drives the banner, both lists, the export and the per-month requests.
     */
    private val argsViewModel: DetalleProductoFragmentArgs by navArgs()
    /**
     * The callback runs exportarMovimientos only when the storage permission has been granted.
     */
    private val permissionTransaccion =
        registerForActivityResult(MultiPermissionContract(1)) {
            // The contract's result is not read. The callback checks the permission itself, so a
            // denial simply does nothing.
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                exportarMovimientos()
            }
        }

    private val binding by viewBinding<ProductDetailBinding>()
    private val saldosMergeBinding by viewBinding<DetalleProductoTdcBinding>()
    /**
     * requireActivity throws if the fragment is detached, and the cast throws if the host does not
     * implement the listener.
     */
    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    /** The tabs of this month's and the previous months' movements, and their two lists. */
    private val tabs get() = binding.movements.secondView as TabLayout
    private val listaMesActual get() = binding.movements.firstView as RecyclerView
    private val listaOtrosMeses get() = binding.movements.container as RecyclerView

    companion object {
        const val TAG = "DetalleProductoFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detalle_producto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The product's concrete type picks which banner card is shown and whether the
        // previous-months tab survives.
        val producto = argsViewModel.producto
        val listaMovimientos =
            bancaMovilViewModel.movimientosDeProducto(
                producto,
            )

        // Banner saldos
        //Detectar el tipo de producto para mostrar el componente adecuado
        if (producto is TarjetaDeCredito) {

            saldosMergeBinding.tdcCard.visibility = View.VISIBLE

            binding.balance.text =
                producto.saldo.formateadoConMoneda()

            val tarjetaLimiteCredito = producto.limiteCredito.valor
            val tarjetaSaldoActual = producto.saldo.valor

            // This is the share of the limit in use, capped at 100, and it is 0 when there is no
            // positive limit. For example, a balance of 250.00 on a limit of 1000.00 gives
            // 25000.00 / 1000.00 = 25, which falls in the 0..30 colour. A negative balance gives a
            // negative value, which falls to the grey colour.
            val tcPorcentajeUso =
                if (tarjetaLimiteCredito > BigDecimal.ZERO) {
                    tarjetaSaldoActual
                        .multiply(BigDecimal(100))
                        .divide(
                            tarjetaLimiteCredito,
                            RoundingMode.HALF_EVEN,
                        ).toInt()
                        .coerceAtMost(100)
                } else {
                    0
                }

            // Color del indicador según el rango de uso de la tarjeta
            val colorIndicador =
                ContextCompat.getColorStateList(
                    mainActivity as Context,
                    when (tcPorcentajeUso) {
                        in 0..30 -> R.color.banescoTarjetaVerde0a30
                        in 31..70 -> R.color.banescoTarjetaAmarillo31a70
                        in 71..100 -> R.color.banescoTarjetaRojo71a100
                        else -> R.color.banescoGrisLines
                    },
                )

            saldosMergeBinding.usagePercentage.text =
                resources.getString(
                    R.string.cuentas_y_productos_tarjeta_item_porcentaje_uso,
                    tcPorcentajeUso,
                )

            saldosMergeBinding.usagePercentage.setTextColor(colorIndicador)

            saldosMergeBinding.cardProgressBar.setSupportProgressTintList(colorIndicador)

            // Both values are truncated to whole units, so the bar shows the same ratio as the
            // percentage without its rounding.
            saldosMergeBinding.cardProgressBar.max = tarjetaLimiteCredito.toInt()
            saldosMergeBinding.cardProgressBar.progress = tarjetaSaldoActual.toInt()

            saldosMergeBinding.minimumPayment.text = producto.pagoMinimo.formateadoConMoneda()

            saldosMergeBinding.dueDate.text = producto.fechaLimitePago

            saldosMergeBinding.availableCredit.text = producto.creditoDisponible.formateadoConMoneda()

            saldosMergeBinding.creditLimit.text = producto.limiteCredito.formateadoConMoneda()

            saldosMergeBinding.totalPayment.text = producto.montoUltimaFacturacion.formateadoConMoneda()

            // Credit cards keep only the current-month tab, so exporting from them always takes
            // the tab 0 branch.
            tabs.removeTabAt(1)

        } else if (producto is CuentaBancaria) {

            saldosMergeBinding.accountCard.visibility = View.VISIBLE
            binding.balance.text =
                producto.getSaldoDisponible().formateadoConMoneda()

            saldosMergeBinding.deferredBalance.text = producto.getSaldoDiferido().formateadoConMoneda()
            saldosMergeBinding.blockedBalance.text = producto.getSaldoBloqueado().formateadoConMoneda()

        } else if (producto is TarjetaPrepagada) {

            // Prepaid cards reuse the account card. They hide the credit-card card and the
            // blocked-balance group, and centre the deferred balance in the remaining space.
            saldosMergeBinding.tdcCard.visibility = View.GONE

            saldosMergeBinding.accountCard.visibility = View.VISIBLE
            binding.balance.text = producto.saldo.formateadoConMoneda()

            saldosMergeBinding.deferredBalanceTitle.gravity = Gravity.CENTER
            saldosMergeBinding.deferredBalance.text = producto.saldoDiferido.formateadoConMoneda()
            saldosMergeBinding.deferredBalance.gravity = Gravity.CENTER

            saldosMergeBinding.blockedBalanceGroup.visibility = View.GONE

            tabs.removeTabAt(1)
        }

        // Exportar: API 28 and below ask for the storage permission first.
        saldosMergeBinding.exportButton.setOnClick {
            // On API 28 or lower the export waits for the permission callback. Newer versions
            // export directly.
            if (android.os.Build.VERSION.SDK_INT <= 28) {
                permissionTransaccion.launch(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            } else {
                exportarMovimientos()
            }
        }

        // Tab 0 shows this month's movements (or the empty text), tab 1 the previous months.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The empty title replaces the list only on tab 0. Tab 1 always shows its list,
                // because its headers exist even when no month has been expanded.
                if (tab.position == 0) {
                    listaMesActual.visibility = if (listaMovimientos.isNotEmpty()) View.VISIBLE else View.GONE
                    binding.movements.title.visibility = if (listaMovimientos.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    listaOtrosMeses.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    listaMesActual.visibility = View.GONE
                    binding.movements.title.visibility = View.GONE
                } else {
                    listaOtrosMeses.visibility = View.GONE
                }
            }

            // Reselecting reapplies the visibility rules. This matters for the initial select()
            // below when tab 0 is already selected.
            override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
        })

        // Crear el adaptador de los movimientos

        // --- MES ACTUAL ---
        val detalleProductoListaMovimientosMesActual =
            listaMesActual
        detalleProductoListaMovimientosMesActual.addItemDecoration(DividerItemDecoration(mainActivity as Context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput)))
        })
        // The list is reversed relative to the view model's order, and the copy lets the adapter
        // hold a list of its own.
        val listadoMovimientosMesActual = listaMovimientos.reversed().toMutableList()
        // Current-month rows get no click callback, and the row layout type follows whether the
        // product is a credit card.
        val movimientosAdapter = MovimientosAdapter(
            listadoMovimientosMesActual,
            null,
            if (producto is TarjetaDeCredito) {
                MovimientosAdapterTipo.BANCA_MOVIL_TDC
            } else {
                MovimientosAdapterTipo.BANCA_MOVIL
            },
        )
        // This must come before setAdapter, because RecyclerView.Adapter rejects setHasStableIds
        // once observers are registered.
        movimientosAdapter.setHasStableIds(true)

        detalleProductoListaMovimientosMesActual.setAdapter(movimientosAdapter)
        detalleProductoListaMovimientosMesActual.setHasFixedSize(true)

        // --- MESES ANTERIORES ---
        val detalleProductoListaMovimientosOtrosMeses =
            listaOtrosMeses
        val detalleProductoListaMovimientosOtrosMesesRecyclerView = detalleProductoListaMovimientosOtrosMeses
        detalleProductoListaMovimientosOtrosMesesRecyclerView.addItemDecoration(DividerItemDecoration(mainActivity as Context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput)))
        })
        // The list starts with headers only, and movements appear only after a header is expanded.
        val listaMovimientosMesesAnteriores = createMonthHeaders()
        // Header taps go to callbackMesSeleccionado, which expands or collapses the tapped month.
        val movimientosAdapterMesesAnteriores =
            MovimientosAdapter(
                listaMovimientosMesesAnteriores,
                ::callbackMesSeleccionado,
                MovimientosAdapterTipo.BANCA_MOVIL,
            )
        movimientosAdapterMesesAnteriores.setHasStableIds(true)

        detalleProductoListaMovimientosOtrosMesesRecyclerView.adapter = movimientosAdapterMesesAnteriores
        detalleProductoListaMovimientosOtrosMesesRecyclerView.setHasFixedSize(true)

        val tabLayout = tabs
        //selecciona el primer tab por defecto
        val primerTab = tabLayout.getTabAt(0)
        // The listener is already registered, so this call sets the initial visibility of both
        // lists through onTabSelected or onTabReselected.
        primerTab?.select()

        //Indicadores de texto con efecto marquee para mostrar los textview largos de manera correcta
        val marqueeTextViews = arrayListOf(
            saldosMergeBinding.deferredBalanceTitle,
            saldosMergeBinding.blockedBalanceTitle,
            saldosMergeBinding.minimumPaymentTitle,
            saldosMergeBinding.dueDateTitle,
            saldosMergeBinding.availableCreditTitle,
            saldosMergeBinding.creditLimitTitle,
            saldosMergeBinding.totalPaymentTitle
        )

        // A TextView with marquee ellipsizing scrolls only while it is selected.
        marqueeTextViews.forEach { textView ->
            textView.isSelected = true // Activa el efecto marquee
        }

        val montoTextViewSaldo=listOf(
            saldosMergeBinding.deferredBalance,
            saldosMergeBinding.blockedBalance,
            saldosMergeBinding.minimumPayment,
            saldosMergeBinding.dueDate,
            saldosMergeBinding.availableCredit,
            saldosMergeBinding.creditLimit,
            saldosMergeBinding.totalPayment
        )
        val montoContainerSaldo=binding.rootLayout
        AppUtils.runAfterLayout(montoTextViewSaldo, montoContainerSaldo)

        // Observer de detalle view model
        detalleViewModel.statusData.observe(viewLifecycleOwner) {
            statusDataDetalle(it)
        }
        // A null payload from consume shows nothing.
        detalleViewModel.errorData.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Throwable?)?.let {
                Log.e(TAG, it.toString(), it)
                // A SAMFException shows its own mensaje, and any other throwable shows its
                // toString.
                DialogHelper.showError(mainActivity as FragmentActivity, "$TAG:error", (it as? SAMFException)?.mensaje ?: it.toString())
            }
        }
        // The exported file: a snackbar with its name (the media store's, or the file's own before Q) whose action opens it.
        detalleViewModel.messageData.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Uri?)?.let { uri ->
                val nombre = requireContext().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment
                Snackbar.make(binding.rootLayout, getString(R.string.detalle_producto_snackbar_exportar_texto, nombre), Snackbar.LENGTH_LONG)
                    .setAction(R.string.detalle_producto_snackbar_exportar_accion) {
                        // The read grant lets the viewing app open the content URI without holding
                        // storage permission itself.
                        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/csv").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    }.show()
            }
        }
    }

    /**
     * This maps the export view model's status to the host: both loading states show progress, an
     * expired session closes the task, and every other value, null included, hides progress.
     */
    private fun statusDataDetalle(it: ActivationStep?) {
        when (it) {
            ActivationStep.CARGANDO, ActivationStep.CARGANDO_TEXTO -> mainActivity.mostrarProgreso(null)

            ActivationStep.FINALIZADO -> mainActivity.ocultarProgreso()

            // finishAffinity closes this activity and those below it in the same task.
            ActivationStep.SESION_EXPIRADA -> {
                (mainActivity as Activity).finishAffinity()
            }

            else -> mainActivity.ocultarProgreso()
        }
    }

    /**
     * Exportar movimientos.
     */
    fun exportarMovimientos() {
        val movimientos: Pair<String, List<Transaccion>>
        // The selected tab decides both the interval label and which rows are exported.
        val selectedIndex = tabs.selectedTabPosition

        when (selectedIndex) {
            0 -> {
                // Tab 0 re-reads the product's movements from the shared view model instead of
                // using the adapter's list.
                val titulo = bancaMovilViewModel.currentYearMonth()
                movimientos =
                    Pair(
                        titulo,
                        bancaMovilViewModel.movimientosDeProducto(
                            argsViewModel.producto
                        ),
                    )
            }

            1 -> {
                val recyclerView = listaOtrosMeses
                val adapter = recyclerView.adapter as MovimientosAdapter

                // The first expanded header in list order is used, so if several months are open,
                // only the first one is exported.
                val headerPadre =
                    adapter.listaFiltrada
                        .filterIsInstance<HeaderMes>()
                        .find { it.isExpandido }

                val registros =
                    if (headerPadre != null) {
                        // Takes everything from just after the expanded header up to the next
                        // header, or the end of the list. For example, [H1, H2*, T, T, H3] gives
                        // startIdx 2 and endIdx 4, so two rows.
                        val startIdx = adapter.listaFiltrada.indexOf(headerPadre) + 1
                        // If no header follows, indexOfFirst returns -1 and the range runs to the
                        // end of the list.
                        val endIdx = adapter.listaFiltrada.drop(startIdx).indexOfFirst { it is HeaderMes }.let { if (it == -1) adapter.listaFiltrada.size else startIdx + it }
                        adapter.listaFiltrada.subList(startIdx, endIdx).filterIsInstance<Transaccion>()
                    } else {
                        emptyList()
                    }

                // With nothing expanded, the interval is empty and the list is empty, so the
                // warning below stops the export.
                movimientos =
                    Pair<String, List<Transaccion>>(
                        headerPadre?.intervalo ?: "",
                        registros,
                    )
            }

            else -> {
                Log.w(TAG, "Indice inválido: $selectedIndex")
                return
            }
        }

        // An empty selection never reaches the view model and only shows a warning.
        if (movimientos.second.isEmpty()) {
            DialogHelper.showWarning(
                mainActivity as FragmentActivity,
                "$TAG:exportar_movimientos_vacio",
                getString(
                    R.string.detalle_producto_error_exportar_movimientos_vacio,
                ),
            )
            return
        }
        // The export's outcome comes back through statusData, errorData and messageData, which are
        // observed in onViewCreated.
        detalleViewModel.exportarMovimientos(
            context = mainActivity as Context,
            intervalo = movimientos.first,
            producto = argsViewModel.producto,
            movimientos = movimientos.second,
        )
    }

    /**
     * @return Encabezados de los seis meses anteriores al actual.
     */
    fun createMonthHeaders(): ArrayList<HeaderMes> {
        // The current month is taken in the app's fixed offset, so month boundaries do not depend
        // on the device's zone.
        val now = YearMonth.now(AppUtils.TIMEZONE_OFFSET)
        val ultimosSeisMeses = ArrayList<HeaderMes>()

        // Index 0 is last month and index 5 is six months back, so headers run from the most
        // recent month.
        repeat(6) { index ->
            val mesAnterior = now.minusMonths((index + 1).toLong())
            val intervalo = bancaMovilViewModel.formatYearMonth(mesAnterior)
            // This assumes formatYearMonth returns at least six characters with the year first and
            // the month digits next. A shorter string throws here.
            val anio = intervalo.substring(0, 4)
            // Extrae los dos últimos dígitos para acceder al mapa de meses
            val mesCodigo = intervalo.substring(4, 6)
            val meses = MesesDetalleUtils.crearMapaMeses(resources)
            // The month name is looked up by the two month digits in the map built from resources.
            val mesNombre = meses[mesCodigo]

            // The id is the interval's digits negated, and it is what the stable-id adapter sees
            // for this header.
            ultimosSeisMeses.add(
                HeaderMes(
                    id = "-$intervalo".toLong(),
                    titulo = "$mesNombre $anio",
                    intervalo = intervalo,
                    isExpandido = false,
                ),
            )
        }

        return ultimosSeisMeses
    }

    /**
     * This handles a tap in the previous-months list. Only headers react, and each tap flips that
     * month between expanded and collapsed.
     */
    private fun callbackMesSeleccionado(movimiento: Movimiento) {
        val header = movimiento as? HeaderMes ?: return
        val recyclerView = listaOtrosMeses
        val adapter = recyclerView.adapter as MovimientosAdapter

        val pos = adapter.listaFiltrada.indexOf(header)
        // A header no longer in the filtered list is ignored.
        if (pos < 0) return

        // Alterna el estado expandido del mes seleccionado
        header.isExpandido = !header.isExpandido
        // This redraws the header so its expanded state shows before any rows are added or
        // removed.
        adapter.notifyItemChanged(pos)
        // An expanded month shows its movements under its header, asked at the server (MPRC).
        if (header.isExpandido) {
            // The request is asynchronous, and an empty result still runs the splice below,
            // inserting zero rows.
            detalleViewModel.movimientosDelMes(argsViewModel.producto, bancaMovilViewModel.usuario, header.intervalo) { movimientos ->
                if (movimientos.isEmpty()) {
                    DialogHelper.showInfo(mainActivity as FragmentActivity, "$TAG:sin_movimientos_mes",
                        getString(R.string.detalle_producto_error_sin_movimientos_mes_titulo),
                        getString(R.string.detalle_producto_error_sin_movimientos_mes_texto, header.titulo))
                }
                // The index is looked up again here, because the list may have changed while the
                // request was running.
                val inicio = adapter.listaFiltrada.indexOf(header) + 1
                // A new list is built with the month's rows right under the header, and both
                // adapter lists then point at it.
                adapter.listaOriginal = adapter.listaFiltrada.toMutableList().apply { addAll(inicio, movimientos) }
                adapter.listaFiltrada = adapter.listaOriginal
                // Only the inserted range is announced, so the rest of the list keeps its views.
                adapter.notifyItemRangeInserted(inicio, movimientos.size)
            }
        } else {
            val inicio = pos + 1
            // This removes the rows between the header and the next header or the end of the list.
            // For example, [H1*, T, T, H2] with pos 0 gives inicio 1 and fin 3.
            val fin = adapter.listaFiltrada.drop(inicio).indexOfFirst { it is HeaderMes }.let { if (it == -1) adapter.listaFiltrada.size else inicio + it }
            adapter.listaOriginal = adapter.listaFiltrada.toMutableList().apply { subList(inicio, fin).clear() }
            adapter.listaFiltrada = adapter.listaOriginal
            // fin - inicio is the count removed, two in the example above.
            adapter.notifyItemRangeRemoved(inicio, fin - inicio)
        }
    }
}
