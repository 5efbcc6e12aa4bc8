package net.gardaro.samfpagomovil.main.productos.view

import android.app.Activity
import android.content.Context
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
import delegados.ActivityResultOutcome
import delegados.viewBinding
import app.navigation2.DetalleProductoFragmentArgs
import detalleproducto.DetalleProductoFragmentDirections
import app.navigation2.DetalleProductoTabListener
import app.export.ExportViewModel
import extensiones.setOnClick
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.YearMonth
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.ActivationStep
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.DetalleProductoSaldosBinding
import net.gardaro.samfpagomovil.databinding.FragmentDetalleProductoBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.Movimiento
import net.gardaro.samfpagomovil.main.operaciones.model.MovimientosAdapter
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import activacion.handlers.MultiPermissionContract
import utilidades.AlertUtils
import app.dialog.AppUtils

class DetalleProductoFragment : Fragment() {

    private val detalleViewModel: ExportViewModel by viewModels()
    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    private val argsViewModel: DetalleProductoFragmentArgs by navArgs()
    /**
     * The callback ignores the permission result, so exportarMovimientos runs whether or not the
     * permissions were granted.
     */
    private val permissionTransaccion =
        registerForActivityResult(MultiPermissionContract()) {
            exportarMovimientos()
        }

    private val binding by viewBinding<FragmentDetalleProductoBinding>()
    private val saldosMergeBinding by viewBinding<DetalleProductoSaldosBinding>()
    private val mainActivity by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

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
        val producto = argsViewModel.producto
        val listaMovimientos =
            bancaMovilViewModel.movimientosDeProducto(
                producto,
            )

        // Banner saldos
        //Detectar el tipo de producto para mostrar el componente adecuado
        if (producto is TarjetaDeCredito) {

            saldosMergeBinding.detalleProductoSaldosTarjeta.visibility = View.VISIBLE

            binding.cuentasProductoSaldoProducto.text =
                producto.saldo.formateadoConMoneda()

            val tarjetaLimiteCredito = producto.limiteCredito.valor
            val tarjetaSaldoActual = producto.saldo.valor

            // Usage percentage truncated to an int and capped at 100. For example, a saldo of 750
            // on a limit of 1000 gives 750 × 100 / 1000 = 75. A saldo above the limit shows 100. A
            // limit of zero or less skips the division, which would otherwise throw
            // ArithmeticException, and shows 0.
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

            saldosMergeBinding.detalleProductoPorcentajeUso.text =
                resources.getString(
                    R.string.cuentas_y_productos_tarjeta_item_porcentaje_uso,
                    tcPorcentajeUso,
                )

            saldosMergeBinding.detalleProductoPorcentajeUso.setTextColor(colorIndicador)

            saldosMergeBinding.detalleProductoBarraUso.setSupportProgressTintList(colorIndicador)

            // Both values are truncated to int, so cents are dropped. ProgressBar clamps progress
            // to max, so a saldo over the limit shows a full bar.
            saldosMergeBinding.detalleProductoBarraUso.max = tarjetaLimiteCredito.toInt()
            saldosMergeBinding.detalleProductoBarraUso.progress = tarjetaSaldoActual.toInt()

            saldosMergeBinding.detalleProductoPagoMinimo.text = producto.pagoMinimo.formateadoConMoneda()

            saldosMergeBinding.detalleProductoFechaLimitePago.text = producto.fechaLimitePago

            saldosMergeBinding.detalleProductoCreditoDisponible.text = producto.creditoDisponible.formateadoConMoneda()

            saldosMergeBinding.detalleProductoLimiteCredito.text = producto.limiteCredito.formateadoConMoneda()

            saldosMergeBinding.detalleProductoMontoUltimaFacturacion.text = producto.montoUltimaFacturacion.formateadoConMoneda()

            binding.detalleProductoMovimientos.cuentasProductoTabs.k()

        } else if (producto is CuentaBancaria) {

            saldosMergeBinding.detalleProductoSaldosCuenta.visibility = View.VISIBLE
            binding.cuentasProductoSaldoProducto.text =
                producto.saldoDisponible.formateadoConMoneda()

            saldosMergeBinding.detalleProductoSaldoDiferido.text = producto.saldoDiferido.formateadoConMoneda()
            saldosMergeBinding.detalleProductoSaldoBloqueado.text = producto.saldoBloqueado.formateadoConMoneda()

        } else if (producto is TarjetaPrepagada) {

            // A prepaid card reuses the account panel but hides the card panel and the
            // blocked-balance row. Its deferred balance is centered because it is then the only
            // value in that row.
            saldosMergeBinding.detalleProductoSaldosTarjeta.visibility = View.GONE

            saldosMergeBinding.detalleProductoSaldosCuenta.visibility = View.VISIBLE
            binding.cuentasProductoSaldoProducto.text = producto.saldo.formateadoConMoneda()

            saldosMergeBinding.detalleProductoSaldoDiferidoTitulo.gravity = Gravity.CENTER
            saldosMergeBinding.detalleProductoSaldoDiferido.text = producto.saldoDiferido.formateadoConMoneda()
            saldosMergeBinding.detalleProductoSaldoDiferido.gravity = Gravity.CENTER

            saldosMergeBinding.detalleProductoSaldoBloqueadoContenedor.visibility = View.GONE

            binding.detalleProductoMovimientos.cuentasProductoTabs.k()
        }

        // Configurar botón de detalle del producto
        saldosMergeBinding.detalleProductoBotonDetalle.setOnClick {
            // The cast only holds for a TarjetaDeCredito. Any other product type throws
            // ClassCastException here.
            val action =
                DetalleProductoFragmentDirections.Companion.actionDetalleProductoToDetalleTdc(
                    argsViewModel.producto as TarjetaDeCredito,
                )
            findNavController().navigate(action)
        }

        binding.detalleProductoMovimientos.cuentasProductoTabs.addOnTabSelectedListener(
            DetalleProductoTabListener(this, listaMovimientos),
        )

        // Crear el adaptador de los movimientos

        // --- MES ACTUAL ---
        val detalleProductoListaMovimientosMesActual =
            binding.detalleProductoMovimientos.detalleProductoListaMovimientosMesActual
        detalleProductoListaMovimientosMesActual.addItemDecoration(R0.i(mainActivity as Context).apply {
            a = ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput))
        })
        val listadoMovimientosMesActual = d5.h_2.U(d5.h_2.b0(listaMovimientos))
        val movimientosAdapter = MovimientosAdapter(
            listadoMovimientosMesActual,
            null,
            if (producto is TarjetaDeCredito) {
                MovimientosAdapter.Tipo.BANCA_MOVIL_TDC
            } else {
                MovimientosAdapter.Tipo.BANCA_MOVIL
            },
        )
        movimientosAdapter.setHasStableIds(true)

        detalleProductoListaMovimientosMesActual.setAdapter(movimientosAdapter)
        detalleProductoListaMovimientosMesActual.setHasFixedSize(true)

        // --- MESES ANTERIORES ---
        val detalleProductoListaMovimientosOtrosMeses =
            binding.detalleProductoMovimientos.detalleProductoListaMovimientosOtrosMeses
        val detalleProductoListaMovimientosOtrosMesesRecyclerView = detalleProductoListaMovimientosOtrosMeses
        detalleProductoListaMovimientosOtrosMesesRecyclerView.addItemDecoration(R0.i(mainActivity as Context).apply {
            a = ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput))
        })
        val listaMovimientosMesesAnteriores = createMonthHeaders()
        val movimientosAdapterMesesAnteriores =
            MovimientosAdapter(
                listaMovimientosMesesAnteriores,
                ::callbackMesSeleccionado,
                MovimientosAdapter.Tipo.BANCA_MOVIL,
            )
        // Header ids are the negated intervalo, so they are unique among the six headers. For
        // example, "202402" gives -202402.
        movimientosAdapterMesesAnteriores.setHasStableIds(true)

        detalleProductoListaMovimientosOtrosMesesRecyclerView.adapter = movimientosAdapterMesesAnteriores
        detalleProductoListaMovimientosOtrosMesesRecyclerView.setHasFixedSize(true)

        val tabLayout = (binding.detalleProductoMovimientos.cuentasProductoTabs as TabLayout)
        //selecciona el primer tab por defecto
        val primerTab = tabLayout.getTabAt(0)
        primerTab?.select()

        //Indicadores de texto con efecto marquee para mostrar los textview largos de manera correcta
        val marqueeTextViews = arrayListOf(
            saldosMergeBinding.detalleProductoSaldoDiferidoTitulo,
            saldosMergeBinding.detalleProductoSaldoBloqueadoTitulo,
            saldosMergeBinding.detalleProductoPagoMinimoTitulo,
            saldosMergeBinding.detalleProductoFechaLimitePagoTitulo,
            saldosMergeBinding.detalleProductoCreditoDisponibleTitulo,
            saldosMergeBinding.detalleProductoLimiteCreditoTitulo,
            saldosMergeBinding.detalleProductoMontoUltimaFacturacionTitulo
        )

        // Marquee scrolling only runs while the TextView is selected.
        marqueeTextViews.forEach { textView ->
            textView.isSelected = true // Activa el efecto marquee
        }

        val montoTextViewSaldo=listOf(
            saldosMergeBinding.detalleProductoSaldoDiferido,
            saldosMergeBinding.detalleProductoSaldoBloqueado,
            saldosMergeBinding.detalleProductoPagoMinimo,
            saldosMergeBinding.detalleProductoFechaLimitePago,
            saldosMergeBinding.detalleProductoCreditoDisponible,
            saldosMergeBinding.detalleProductoLimiteCredito,
            saldosMergeBinding.detalleProductoMontoUltimaFacturacion
        )
        val montoContainerSaldo=binding.detalleProductoLayout
        AppUtils.runAfterLayout(montoTextViewSaldo, montoContainerSaldo)

        // Observer de detalle view model
        detalleViewModel.statusData.observe(viewLifecycleOwner) {
            statusDataDetalle(it)
        }
        detalleViewModel.errorData.observe(viewLifecycleOwner, LiveDataObserver {
            taskFailed(
                it,
                ::showError,
            ) {
                showSuccess(it)
            }
        })
        detalleViewModel.messageData.observe(viewLifecycleOwner, LiveDataObserver {
            taskFailed(
                it,
                ::showWarning,
            ) {
                showSuccess(it)
            }
        })
    }

    private fun statusDataDetalle(it: ActivationStep?) {
        when (it) {
            ActivationStep.CARGANDO -> {
                binding.bancaMovilLoadingRealizandoTransaferencia.visibility =
                    View.VISIBLE
                binding.bancaMovilLoadingTextoRealizandoTransaferencia.visibility = View.GONE
            }

            ActivationStep.CARGANDO_TEXTO -> {
                binding.bancaMovilLoadingRealizandoTransaferencia.visibility =
                    View.GONE
                binding.bancaMovilLoadingTextoRealizandoTransaferencia.visibility =
                    View.VISIBLE
            }

            ActivationStep.FINALIZADO -> {
                binding.bancaMovilLoadingRealizandoTransaferencia.visibility =
                    View.GONE
                binding.bancaMovilLoadingTextoRealizandoTransaferencia.visibility =
                    View.GONE
            }

            // An expired session closes every activity in this task, not just this screen.
            ActivationStep.SESION_EXPIRADA -> {
                (mainActivity as Activity).finishAffinity()
            }

            else -> {
                binding.bancaMovilLoadingRealizandoTransaferencia.visibility =
                    View.GONE
                binding.bancaMovilLoadingTextoRealizandoTransaferencia.visibility = View.GONE
            }
        }
    }

    /**
     * Exportar movimientos.
     */
    fun exportarMovimientos() {
        val movimientos: Pair<String, List<Transaccion>>
        // The selected tab decides which rows are exported: 0 is the current month and 1 is the
        // expanded previous month.
        val selectedIndex = binding.detalleProductoMovimientos.cuentasProductoTabs.selectedTabPosition

        when (selectedIndex) {
            0 -> {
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
                val recyclerView = binding.detalleProductoMovimientos.detalleProductoListaMovimientosOtrosMeses
                val adapter = recyclerView.adapter as MovimientosAdapter

                // Only the first expanded header is exported, even when several are open.
                val headerPadre =
                    adapter.items
                        .filterIsInstance<HeaderMes>()
                        .find { it.isExpandido }

                val registros =
                    if (headerPadre != null) {
                        // Takes everything from just after the expanded header up to the last
                        // Transaccion in the list. For example, [H1, H2*, T, T, H3] gives startIdx
                        // 2 and endIdx 4, so two rows. This only matches while the expanded
                        // month's rows are the only Transaccion items in the list.
                        val startIdx = adapter.items.indexOf(headerPadre) + 1
                        val endIdx = adapter.items.indexOfLast { it is Transaccion } + 1
                        adapter.items.subList(startIdx, endIdx).map { it as Transaccion }
                    } else {
                        emptyList()
                    }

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

        // An empty selection, including no expanded month on tab 1, shows a warning and never
        // reaches the export.
        if (movimientos.second.isEmpty()) {
            AlertUtils.showWarning(
                mainActivity as FragmentActivity,
                "$TAG:exportar_movimientos_vacio",
                getString(
                    R.string.detalle_producto_error_exportar_movimientos_vacio,
                ),
            )
            return
        }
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
        // Reading the month in AppUtils.TIMEZONE_OFFSET makes the month boundary follow that
        // offset rather than the device's zone.
        val now = YearMonth.now(AppUtils.TIMEZONE_OFFSET)
        val ultimosSeisMeses = ArrayList<HeaderMes>()

        // index 0 gives the month before now and index 5 gives six months back. From March, this
        // yields February back to September of the previous year, newest first.
        repeat(6) { index ->
            val mesAnterior = now.minusMonths((index + 1).toLong())
            val intervalo = bancaMovilViewModel.formatYearMonth(mesAnterior)
            // Assumes intervalo starts with four year digits and two month digits. A shorter
            // string throws StringIndexOutOfBoundsException.
            val anio = intervalo.substring(0, 4)
            // Extrae los dos últimos dígitos para acceder al mapa de meses
            val mesCodigo = intervalo.substring(4, 6)
            val meses = HeaderMes.crearMapaMeses(resources)
            // A code missing from the map gives a null name, and the header text then starts with
            // "null".
            val mesNombre = meses[mesCodigo]

            ultimosSeisMeses.add(
                HeaderMes(
                    id = "-$intervalo".toLong(),
                    nombre = "$mesNombre $anio",
                    intervalo = intervalo,
                    isExpandido = false,
                ),
            )
        }

        return ultimosSeisMeses
    }

    /**
     * Only HeaderMes rows react to clicks. Any other Movimiento is ignored.
     */
    private fun callbackMesSeleccionado(movimiento: Movimiento) {
        val header = movimiento as? HeaderMes ?: return
        val recyclerView = binding.detalleProductoMovimientos.detalleProductoListaMovimientosOtrosMeses
        val adapter = recyclerView.adapter as MovimientosAdapter

        val pos = adapter.items.indexOf(header)
        // A header no longer in the adapter is left untouched.
        if (pos < 0) return

        // Alterna el estado expandido del mes seleccionado
        header.isExpandido = !header.isExpandido
        adapter.notifyItemChanged(pos)
    }
}
