/*
 * Runs the screen that queries operations. onViewCreated decides which operation-type radio
 * buttons show, based on the activity view model's currency flag and the current user. It restores
 * the day or month tab from the length of the date text kept in OperacionesViewModel. It then
 * hands the consult button and each LiveData update to ConsultaOperacionesCallbacks with a case
 * number. BancaMovilActivityViewModel and TalneTorP2pViewModel are shared through the hosting
 * activity, while OperacionesViewModel belongs to this fragment. consultarOperaciones runs a
 * command through the activity view model and passes the outcome to ConsultaOperacionesTipoAction.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.coroutines2.TalneTorP2pViewModel
import app.extensions.setOnClick
import app.extensions.setRadioEnabled
import viewbinding.viewBinding
import app.util.MillisRange
import com.google.android.material.tabs.TabLayout
import net.gardaro.samfpagomovil.R
import app.ui.binding.ConsultOperationsBinding as FragmentConsultaOperacionesBinding
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import operaciones.OperacionesViewModel
import java.time.YearMonth
import java.time.ZoneOffset

class ConsultaOperacionesFragment : Fragment() {
    companion object {
        const val TAG = "ConsultaOperacionesFragment"

        /**
         * Gives UTC epoch-millisecond bounds that run from midnight of the month's first day to
         * midnight of its last day, so the end is the start of the last day. For a 30-day month
         * the end lies 29 × 86,400,000 = 2,505,600,000 ms after the start.
         */
        fun monthToMillisRange(
            fragment: ConsultaOperacionesFragment,
            month: YearMonth
        ): MillisRange {
            val startDate = month.atDay(1)
            val endDate = startDate.plusMonths(1).minusDays(1)
            val startOfDay = startDate.atStartOfDay()
            val endOfDay = endDate.atTime(0, 0, 0, 0)
            return MillisRange(
                startOfDay.toInstant(ZoneOffset.UTC).toEpochMilli(),
                endOfDay.toInstant(ZoneOffset.UTC).toEpochMilli()
            )
        }
    }

    /**
     * onViewCreated uses the ordinal as the tab position, so DIA must stay at 0 and MES at 1 to
     * match the tab order.
     */
    @Keep
    enum class ModoConsulta {
        DIA, MES;

        companion object
    }

    /**
     * Activity-scoped, so the same instance is shared with the activity's other fragments;
     * operacionesViewModel below lives only as long as this fragment.
     */
    private val bancaMovilActivityViewModel by activityViewModels<BancaMovilActivityViewModel>()
    private val talneTorP2pViewModel by activityViewModels<TalneTorP2pViewModel>()
    private val operacionesViewModel by viewModels<OperacionesViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_consulta_operaciones, container, false)
    }

    val binding by viewBinding<FragmentConsultaOperacionesBinding>()
    /**
     * The hosting activity must implement OnFragmentInteractionListenerMain, or the cast throws
     * ClassCastException; requireActivity also throws when the fragment is detached.
     */
    val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    // The names the screen's callbacks (ConsultaOperacionesCallbacks, ...) use for its view models.
    val bancaMovilViewModel get() = bancaMovilActivityViewModel
    val talneTorViewModel get() = talneTorP2pViewModel
    val consultaViewModel get() = operacionesViewModel

    /**
     * Lets the callbacks write month.monthToMillisRange() instead of calling the companion
     * function directly.
     */
    fun YearMonth.monthToMillisRange() = monthToMillisRange(this@ConsultaOperacionesFragment, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tipoGroup = binding.typeRadioGroup

        // With foreign currency, only the BME option remains, checked and disabled, so it is the
        // one type and cannot be changed.
        if (bancaMovilActivityViewModel.esMonedaExtranjera()) {
            binding.radioP2p.apply {
                visibility = View.GONE
                isChecked = false
                setRadioEnabled(this, false)
            }
            binding.radioBmn.apply {
                visibility = View.GONE
                isChecked = false
                setRadioEnabled(this, false)
            }
            binding.radioBp.apply {
                visibility = View.GONE
                isChecked = false
                setRadioEnabled(this, false)
            }
            binding.radioBme.apply {
                visibility = View.VISIBLE
                isChecked = true
                setRadioEnabled(this, false)
            }
        } else {
            val usuario = bancaMovilActivityViewModel.usuarioActual()

            // Electronic-payment users and guest users lose the P2P option; BMN and BP stay
            // selectable with nothing checked.
            val soloBancaMovil =
                usuario.isPagoElectronico || usuario.isInvitado

            binding.radioP2p.apply {
                visibility = if (soloBancaMovil) View.GONE else View.VISIBLE
                isChecked = false
                setRadioEnabled(this, !soloBancaMovil)
            }

            binding.radioBmn.apply {
                visibility = View.VISIBLE
                isChecked = false
                setRadioEnabled(this, true)
            }

            binding.radioBp.apply {
                visibility = View.VISIBLE
                isChecked = false
                setRadioEnabled(this, true)
            }

            binding.radioBme.apply {
                visibility = View.GONE
                isChecked = false
                setRadioEnabled(this, false)
            }
        }

        // Recuperar la interfaz para elegir modo de consulta (día/mes)
        val consultaTabLayout = binding.tabLayout

        // Read once to restore the mode: an 8-character text means DIA, 6 characters means MES,
        // and any other length or null leaves no mode and a grey indicator.
        val texto = operacionesViewModel.textoObservable.value
        val modoConsulta = when (texto?.length) {
            8 -> ModoConsulta.DIA
            6 -> ModoConsulta.MES
            else -> null
        }
        updateTabIndicator(
            consultaTabLayout.getTabAt(consultaTabLayout.selectedTabPosition),
            modoConsulta
        )
        if (modoConsulta != null) {
            consultaTabLayout.selectTab(consultaTabLayout.getTabAt(modoConsulta.ordinal), true)
        }

        // The listener is added after the restoring selectTab, so that selection does not reach
        // ConsultaOperacionesTabListener.
        consultaTabLayout.addOnTabSelectedListener(ConsultaOperacionesTabListener(this, consultaTabLayout))

        // The checks, the P2P parameters and the query are ConsultaOperacionesCallbacks' (case 0).
        binding.consultButton.setOnClick { ConsultaOperacionesCallbacks(this@ConsultaOperacionesFragment, 0)(null) }

        // The button stays disabled while the step value is null.
        operacionesViewModel.pasoObservable.observe(viewLifecycleOwner) { paso ->
            binding.consultButton.isEnabled = paso != null
        }
        // Observing also delivers the text already held, so case 2 runs for the value restored
        // above as well as for later changes.
        operacionesViewModel.textoObservable.observe(viewLifecycleOwner) { textoFecha ->
            ConsultaOperacionesCallbacks(this, 2)(textoFecha)
        }
        // Progress while a query runs, then its outcome once: the list, or the error shown.
        operacionesViewModel.cargando.observe(viewLifecycleOwner) { ConsultaOperacionesCallbacks(this, 1)(it) }
        // consume yields each outcome once: null is ignored, a ConsultaOperaciones goes to case 3
        // and any other value goes to case 4.
        operacionesViewModel.resultado.observe(viewLifecycleOwner) { evento: OneShotEvent ->
            when (val salida = evento.consume()) {
                is ConsultaOperaciones -> ConsultaOperacionesCallbacks(this, 3)(salida)
                null -> Unit
                else -> ConsultaOperacionesCallbacks(this, 4)(salida)
            }
        }
    }

    /**
     * Marks the tab as selected only when a mode is known, and swaps the indicator: a grey border
     * with no mode, the consulta drawable otherwise. invalidate forces the redraw.
     */
    fun updateTabIndicator(selectedTab: TabLayout.Tab?, modoConsulta: ModoConsulta?) {
        selectedTab?.view?.isSelected = modoConsulta != null
        binding.tabLayout.apply {
            setSelectedTabIndicator(
                (mainActivity as Context).getDrawable(
                    when (modoConsulta) {
                        null -> R.drawable.layout_borde_gris
                        else -> R.drawable.tab_indicator_consulta_operaciones
                    }
                )
            )
            invalidate()
        }
    }

    fun consultarOperaciones(tipo: ConsultaOperaciones.Tipo) {
        // BANESCO_PAGOS sends "CRBP" as the second command argument; every other type sends
        // "COPS".
        val cuenta = if (tipo == ConsultaOperaciones.Tipo.BANESCO_PAGOS) "CRBP" else "COPS"
        // The result goes to a ConsultaOperacionesTipoAction built with this fragment, the type
        // and case 1.
        bancaMovilActivityViewModel.ejecutarComandoSinAccion(
            tipo.tipoServicio,
            cuenta,
            mainActivity as FragmentActivity,
            ConsultaOperacionesTipoAction(this, tipo, 1),
        )
    }
}
