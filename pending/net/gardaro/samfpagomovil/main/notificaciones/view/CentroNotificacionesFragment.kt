package net.gardaro.samfpagomovil.main.notificaciones.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.Keep
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.tabs.TabLayoutMediator

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import app.ui.binding.DialogFiltroNotificacionesBinding
import net.gardaro.samfpagomovil.databinding.FragmentCentroNotificacionesBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.notificaciones.model.CategoriasNotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

import app.delegates.bindings
import app.delegates.hosts
import app.dialogs.BaseDialogFragment
import app.extensions.setOnSafeClickListener
import app.util.configurarFragment

import app.viewmodel.SamfViewModel

class CentroNotificacionesFragment : Fragment() {

    private val activityViewModel by activityViewModels<BancaMovilActivityViewModel>()

    private val notificacionesViewModel by viewModels<SamfViewModel>()

    private val argsViewModel by navArgs<CentroNotificacionesFragmentArgs>()

    private val binding by bindings<FragmentCentroNotificacionesBinding>()

    private val mainActivity by hosts<OnFragmentInteractionListenerMain>()

    private val badgeDrawableLazy by lazy {
        createTabBadge(TipoBadge.Filtro)
    }

    private val tabBadges = linkedMapOf<Notificacion.Tipo, BadgeDrawable>()

    private fun updateTabBadges() {
        val notificaciones = loadNotificaciones()
        activityViewModel.notificacionesNoLeidas.value = notificaciones.count { !it.isLeida }
        tabBadges.forEach { (tipo, tabBadge) ->
            val noLeidas = notificaciones.filter { it.tipo == tipo }.count { !it.isLeida }
            tabBadge.number = noLeidas
            tabBadge.setVisible(noLeidas > 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.fragment_centro_notificaciones,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configurarFragment(mainActivity as Context, this)

        binding.filtrosInput.setOnFocusChangeListener { focusedView, hasFocus ->
            if (!hasFocus) {
                val inputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }

        (mainActivity as FragmentActivity).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.clear()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner)

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                notificacionesViewModel.buscar(newText.orEmpty())
                return true
            }
        })

        with(binding.noNotificationsLayout) {
            setOnSafeClickListener {
                FiltroNotificacionesDialogFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(
                            FiltroNotificacionesDialogFragment.TIPO_FILTRO_KEY,
                            notificacionesViewModel.filtro.value
                        )
                    }
                }.show(parentFragmentManager, FiltroNotificacionesDialogFragment::class.java.simpleName)
            }
            // el badge del filtro se ancla a la vista una vez que tiene tamaño
            doOnLayout { BadgeUtils.attachBadgeDrawable(badgeDrawableLazy, it) }
        }

        // - - - - - - - - - - - - TABS DE FILTROS - - - - - - - - - - - - - - - - -
        with(binding.pager) {
            adapter = CategoriasNotificacionesAdapter(this@CentroNotificacionesFragment::callbackNotificacionSeleccionada)
                .apply { setHasStableIds(true) }
            TabLayoutMediator(binding.tabLayout, this) { tab, position ->
                val tipo = Notificacion.Tipo.fromPosition(position)
                tab.text = tipo.name
                tabBadges[tipo] = createTabBadge(TipoBadge.Tab(tab.orCreateBadge))
            }.attach()
            offscreenPageLimit = 2
        }

        // - - - - - - - - - - - - PULL TO REFRESH LISTENER - - - - - - - - - - - - - - - - -
        with(binding.contentLayout) {
            setColorSchemeResources(
                R.color.banescoVerdeMain1,
                R.color.banescoAzulMain,
                R.color.banescoRojoMain
                )
            setOnRefreshListener {
                isRefreshing = false
                notificacionesViewModel.cargarNotificaciones(activityViewModel.obtenerSesion())
            }
        }

        loadNotificaciones()

        notificacionesViewModel.cargando.observe(viewLifecycleOwner) {
            binding.contentLayout.isRefreshing = it
        }

        notificacionesViewModel.notificaciones.observe(viewLifecycleOwner) {
            binding.pager.adapter?.notifyDataSetChanged()
            updateTabBadges()
        }

        notificacionesViewModel.filtro.observe(viewLifecycleOwner) { filtro ->
            badgeDrawableLazy.setVisible(filtro != Notificacion.TipoFiltro.TODAS)
        }

        notificacionesViewModel.elevacionTabs.observe(viewLifecycleOwner) {
            binding.tabLayout.elevation = it
        }

        notificacionesViewModel.actualizacion.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                { updateTabBadges() },
                { notificacionesViewModel.cargarNotificaciones(activityViewModel.obtenerSesion()) }
            )
        )

        notificacionesViewModel.eliminacion.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                { updateTabBadges() },
                { binding.contentLayout.isRefreshing = false }
            )
        )

        parentFragmentManager.setFragmentResultListener(
            FiltroNotificacionesDialogFragment.REQUEST_KEY,
            viewLifecycleOwner
        ) { _, result ->
            val filtro = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> result.getSerializable(
                    FiltroNotificacionesDialogFragment.RESULT_KEY,
                    Notificacion.TipoFiltro::class.java
                )

                else -> @Suppress("DEPRECATION") (result.getSerializable(FiltroNotificacionesDialogFragment.RESULT_KEY) as? Notificacion.TipoFiltro)
            } ?: return@setFragmentResultListener
            notificacionesViewModel.filtroSeleccionado.value = filtro
        }
    }

    private fun callbackNotificacionSeleccionada(notificacion: Notificacion) {
        findNavController().navigate(
            CentroNotificacionesFragmentDirections.actionCentroNotificacionesFragmentToVerNotificacionFragment(notificacion)
        )
    }

    // prepara el badge de un tab o el del filtro
    private fun createTabBadge(tipoBadge: TipoBadge): BadgeDrawable {
        val badgeDrawable = when (tipoBadge) {
            is TipoBadge.Tab -> tipoBadge.badgeDrawable
            is TipoBadge.Filtro -> BadgeDrawable.create(mainActivity as Context)
        }

        with(badgeDrawable) {
            backgroundColor = when (tipoBadge) {
                is TipoBadge.Tab -> (mainActivity as Context).getColor(R.color.banescoGrisLines)
                is TipoBadge.Filtro -> (mainActivity as Context).getColor(R.color.rojoDayNight)
            }
            badgeTextColor = when (tipoBadge) {
                is TipoBadge.Tab -> (mainActivity as Context).getColor(R.color.textViewColor)
                is TipoBadge.Filtro -> (mainActivity as Context).getColor(R.color.colorBlanco)
            }
            val minimumPadding = when (tipoBadge) {
                is TipoBadge.Tab -> 0
                is TipoBadge.Filtro -> resources.getDimensionPixelOffset(R.dimen.layout_padding_corto)
            }
            // el mismo desplazamiento en ambos ejes
            verticalOffset = minimumPadding
            horizontalOffset = minimumPadding
            setVisible(false)
        }
        return badgeDrawable
    }

    private fun loadNotificaciones(): List<Notificacion> {
        val notificacionesGuardadas = notificacionesViewModel.notificaciones.value
        if (notificacionesGuardadas != null){
            return notificacionesGuardadas
        }

        val argNotificaciones = argsViewModel.notificaciones?.toList()

        if (argNotificaciones != null) {
            notificacionesViewModel.notificacionesOrigen.value = argNotificaciones
        } else {
            notificacionesViewModel.notificacionesOrigen.value = emptyList()

            if (notificacionesViewModel.cargando.value != true){
                notificacionesViewModel.cargarNotificaciones(activityViewModel.obtenerSesion())
            }
        }
        return notificacionesViewModel.notificaciones.value!!
    }

    /**
     * Distingue el badge que forma parte de un tab del que utiliza el filtro.
     */
    sealed class TipoBadge {
        @Keep
        data class Tab(val badgeDrawable: BadgeDrawable) : TipoBadge()

        @Keep
        data object Filtro : TipoBadge()
    }

    class FiltroNotificacionesDialogFragment : BaseDialogFragment() {

        private val binding by bindings<DialogFiltroNotificacionesBinding>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.dialog_filtro_notificaciones, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val arguments = requireArguments()
            val filtro = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arguments.getSerializable(
                    TIPO_FILTRO_KEY,
                    Notificacion.TipoFiltro::class.java
                )

                else -> @Suppress("DEPRECATION") (arguments.getSerializable(TIPO_FILTRO_KEY) as? Notificacion.TipoFiltro)
            } ?: Notificacion.TipoFiltro.TODAS
            with(binding.filtroRadioGroup) {
                setOnCheckedChangeListener { _, checkedId ->
                    val tipoFiltro = when (checkedId) {
                        R.id.filtroNotificacionesLeidas -> Notificacion.TipoFiltro.LEIDAS
                        R.id.filtroNotificacionesNoLeidas -> Notificacion.TipoFiltro.NO_LEIDAS
                        else -> Notificacion.TipoFiltro.TODAS
                    }
                    parentFragmentManager.setFragmentResult(
                        REQUEST_KEY,
                        Bundle().apply { putSerializable(RESULT_KEY, tipoFiltro) }
                    )
                    dismiss()
                }
                check(
                    when (filtro) {
                        Notificacion.TipoFiltro.TODAS -> R.id.filtroNotificacionesTodas
                        Notificacion.TipoFiltro.LEIDAS -> R.id.filtroNotificacionesLeidas
                        Notificacion.TipoFiltro.NO_LEIDAS -> R.id.filtroNotificacionesNoLeidas
                    }
                )
            }
        }

        companion object {
            val REQUEST_KEY = FiltroNotificacionesDialogFragment::class.java.simpleName + ":dialog_request_key"
            val RESULT_KEY = FiltroNotificacionesDialogFragment::class.java.simpleName + ":dialog_result_key"
            val TIPO_FILTRO_KEY = FiltroNotificacionesDialogFragment::class.java.simpleName + ":tipo_filtro_key"
        }
    }

    companion object {
        const val TAG = "CentroNotificacionesFragment"
    }
}
