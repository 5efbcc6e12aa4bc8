/*
 * Lists the operations returned by a query, which arrive as a navigation argument. onViewCreated
 * casts each record to the class its query type uses. It maps each one into a common Transaccion
 * row with a sign, an amount, a reference, and a name and id taken from the record's concept. The
 * rows go to a filterable adapter that the search view drives. Tapping a row finds the original
 * record again by reference number, copies the row's concept into it and navigates to the receipt
 * for that query type.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import viewbinding.viewBinding
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.extensions.safeNavigate2
import app.resources2.ActionIrVerReciboTalneTor
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.R
import app.ui.binding.OperationsListBinding as FragmentListaOperacionesBinding
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.Identificable as Movimiento
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionAdapter as MovimientosAdapter
import net.gardaro.samfpagomovil.main.operaciones.model.`MovimientosAdapter$Tipo` as MovimientosAdapterTipo
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import androidx.core.view.isVisible
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor

class ListaOperacionesFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_lista_operaciones, container, false)
    }

    /**
     * Holds the navigation arguments, not a view model; consultaOperaciones is read from it both
     * when the rows are built and on each tap.
     */
    private val viewModel by navArgs<ListaOperacionesFragmentArgs>()
    val binding by viewBinding<FragmentListaOperacionesBinding>()
    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the root layout gains focus, the search view gives up its own.
        binding.rootLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.listaOperacionesSearchView.clearFocus()
        }

        val context = mainActivity as Context

        binding.recyclerViewMovimientosListaOperaciones.apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput)))
            })
            // The rows are built once from the arguments; taps come back through
            // callbackOperacionSeleccionada.
            adapter = MovimientosAdapter(
                viewModel.consultaOperaciones.let { consultaOperaciones ->
                    when (consultaOperaciones.tipoConsulta) {
                        // Every record of a pago móvil query must be a ResultadoTalneTor; any
                        // other class makes the cast throw ClassCastException.
                        ConsultaOperaciones.Tipo.PAGO_MOVIL ->
                            consultaOperaciones.listaOperaciones.map { registro ->
                                registro as ResultadoTalneTor
                                // Appending "" guarantees at least two parts. "X¶Y" gives the name
                                // X and the id Y, a concept without "¶" becomes the whole name
                                // with an empty id, and any parts after the second are dropped.
                                val (nombreBeneficiario, cedulaORif) = registro.talneTor.concepto.split(
                                    "¶"
                                ) + ""
                                Transaccion(
                                    registro.status,
                                    registro.numeroReferencia,
                                    Transaccion.Signo.SALIENTE,
                                    registro.talneTor.monto,
                                    cedulaORif,
                                    nombreBeneficiario,
                                    registro.fechaHora
                                )
                            }

                        // Banesco Pagos records are always shown as successful and outgoing. The
                        // title goes in the name slot, the description in the id slot, and the
                        // date arrives already formatted.
                        ConsultaOperaciones.Tipo.BANESCO_PAGOS ->
                            consultaOperaciones.listaOperaciones.map { registro ->
                                registro as ReciboBanescoPagos
                                Transaccion(
                                    ResultadoOperacion.Status.EXITOSA,
                                    registro.referencia,
                                    Transaccion.Signo.SALIENTE,
                                    registro.monto,
                                    registro.descripcion,
                                    registro.tituloOperacion,
                                    registro.fechaHoraFormateada
                                )
                            }

                        ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL, ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA ->
                            consultaOperaciones.listaOperaciones.map { registro ->
                                registro as ResultadoOperacion
                                // An Exchange whose type is COMPRA or ORDEN_DE_COMPRA counts as
                                // incoming; every other operation, exchange or not, is outgoing.
                                val signo =
                                    when (registro.operacion) {
                                        is Exchange ->
                                            if ((registro.operacion).tipo in arrayOf(
                                                    Exchange.Tipo.COMPRA,
                                                    Exchange.Tipo.ORDEN_DE_COMPRA
                                                )
                                            )
                                                Transaccion.Signo.ENTRANTE
                                            else
                                                Transaccion.Signo.SALIENTE

                                        else -> Transaccion.Signo.SALIENTE
                                    }
                                // The same split as for pago móvil, applied here to the
                                // operation's description.
                                var (nombreBeneficiario, cedulaORif) =
                                    registro.operacion.descripcion.split(
                                        "¶"
                                    ) + ""
                                Transaccion(
                                    registro.status,
                                    registro.numeroReferencia,
                                    signo,
                                    registro.operacion.monto,
                                    cedulaORif,
                                    nombreBeneficiario,
                                    registro.fechaHora
                                )
                            }
                    }
                },
                ::callbackOperacionSeleccionada,
                tipoAdapter = MovimientosAdapterTipo.CONSULTA_OPERACIONES
            ).apply {
                // Set inside apply, before the assignment attaches the adapter, because
                // RecyclerView refuses this change once the adapter has observers.
                setHasStableIds(true)
            }

            // Declares that the list's size does not change with its content.
            setHasFixedSize(true)
        }

        binding.listaOperacionesSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to the search view's default handling.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            // Each change filters the adapter, if it is Filterable, and shows the empty text when
            // the filtered count is zero or less; returning true marks the change as handled.
            override fun onQueryTextChange(newText: String?): Boolean {
                (binding.recyclerViewMovimientosListaOperaciones.adapter as? Filterable)?.filter?.filter(newText) { count -> binding.listaOperacionesTextoVacio.isVisible = count <= 0 }
                return true
            }
        })
    }

    /**
     * Opens the receipt of the operation tapped: mobile payment's in its own graph, Banesco Pagos'
     * and the banking ones' here, each with the concept shown on the row.
     */
    private fun callbackOperacionSeleccionada(movimiento: Movimiento) {
        // Rows that are not a Transaccion are ignored.
        val item = movimiento as? Transaccion ?: return
        val consulta = viewModel.consultaOperaciones
        val directions: NavDirections = when (consulta.tipoConsulta) {
            ConsultaOperaciones.Tipo.PAGO_MOVIL -> {
                // The first record with the row's reference wins; if none matches, first throws
                // NoSuchElementException.
                val resultado = consulta.listaOperaciones.map { it as ResultadoTalneTor }.first { it.numeroReferencia == item.numero }
                // The receipt gets a copy of the record whose concept is replaced by the row's
                // conceptoUsuario.
                ActionIrVerReciboTalneTor(resultado.copy(talneTor = resultado.talneTor.copy(concepto = item.conceptoUsuario)))
            }
            // Banesco Pagos records go to their receipt unchanged, again matched on the first
            // equal reference.
            ConsultaOperaciones.Tipo.BANESCO_PAGOS ->
                ActionIrReciboBanescoPagosListaOperaciones(consulta.listaOperaciones.map { it as ReciboBanescoPagos }.first { it.referencia == item.numero })
            ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL, ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA -> {
                val resultado = consulta.listaOperaciones.map { it as ResultadoOperacion }.first { it.numeroReferencia == item.numero }
                // Only these five operation classes can carry the row's concept into a copy; any
                // other class throws IllegalArgumentException before navigating.
                val operacion: Operacion = when (val o = resultado.operacion) {
                    is Transferencia -> o.copy(descripcion = item.conceptoUsuario)
                    is PagoTarjeta -> o.copy(descripcion = item.conceptoUsuario)
                    is PagoServicio -> o.copy(descripcion = item.conceptoUsuario)
                    is Exchange -> o.copy(descripcion = item.conceptoUsuario)
                    is Cobro -> o.copy(descripcion = item.conceptoUsuario)
                    else -> throw IllegalArgumentException("Operación inválida para mostrar recibo: ${o.javaClass.simpleName}")
                }
                ActionIrReciboListaOperaciones(resultado.copy(operacion = operacion))
            }
        }
        val navController = findNavController()
        // Pago móvil first enters the pago_movil graph and then takes the receipt action from
        // there; the other types navigate from the current destination.
        if (consulta.tipoConsulta == ConsultaOperaciones.Tipo.PAGO_MOVIL) navController.navigate(ResourceIds.pago_movil_nav_graph, null, null)
        navController.safeNavigate2(directions)
    }
}
