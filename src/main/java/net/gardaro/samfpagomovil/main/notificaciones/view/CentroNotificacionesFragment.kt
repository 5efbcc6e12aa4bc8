package net.gardaro.samfpagomovil.main.notificaciones.view

import android.app.Activity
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
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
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
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import app.ui.binding.DialogFiltroNotificacionesBinding
import app.ui.binding.CentroNotificacionesBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.notificaciones.model.CategoriasNotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.error.model.SAMFException

import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.setOnClick
import app.notificaciones.nav.CentroNotificacionesFragmentArgs
import app.resources2.ActionVerNotificacion

import app.viewmodel.SamfViewModel

class CentroNotificacionesFragment : Fragment() {

    val activityViewModel by activityViewModels<BancaMovilActivityViewModel>()

    val notificacionesViewModel by viewModels<SamfViewModel>()

    private val argsViewModel by navArgs<CentroNotificacionesFragmentArgs>()

    private val binding get() = CentroNotificacionesBinding.bind(requireView())

    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    private val badgeDrawableLazy by lazy {
        createTabBadge(TipoBadge.Filtro)
    }

    private val tabBadges = linkedMapOf<Notificacion.Tipo, BadgeDrawable>()

    private fun updateTabBadges() {
        val notificaciones = loadNotificaciones()
        activityViewModel.unreadNotifications.value = notificaciones.count { !it.isLeida }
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
        AppUtils.hideKeyboard(mainActivity as Activity)

        binding.searchView.setOnFocusChangeListener { focusedView, hasFocus ->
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
            setOnClick {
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
                tab.text = getString(tipo.tituloId)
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
                notificacionesViewModel.submitUser(activityViewModel.usuarioActual())
            }
        }

        loadNotificaciones()

        notificacionesViewModel.cargando.observe(viewLifecycleOwner) {
            binding.contentLayout.isRefreshing = it
        }

        notificacionesViewModel.notificaciones.observe(viewLifecycleOwner) { notificaciones ->
            // One page per active type, even without notifications; other types are left out.
            (binding.pager.adapter as CategoriasNotificacionesAdapter).categorias = Notificacion.Tipo.activeTipos().mapTo(ArrayList()) { tipo ->
                CategoriasNotificacionesAdapter.CategoriaNotificacion(tipo, notificaciones.filterTo(ArrayList()) { it.tipo == tipo })
            }
            binding.pager.adapter?.notifyDataSetChanged()
            updateTabBadges()
        }

        notificacionesViewModel.filtro.observe(viewLifecycleOwner) { filtro ->
            badgeDrawableLazy.setVisible(filtro != Notificacion.TipoFiltro.TODAS)
            val categoriasAdapter = binding.pager.adapter as CategoriasNotificacionesAdapter
            // The pages are rebuilt only on a real change.
            if (categoriasAdapter.tipoFiltro != filtro) {
                categoriasAdapter.tipoFiltro = filtro
                categoriasAdapter.refresh()
            }
        }

        notificacionesViewModel.busqueda.observe(viewLifecycleOwner) { texto ->
            val categoriasAdapter = binding.pager.adapter as CategoriasNotificacionesAdapter
            if (categoriasAdapter.filtro != texto) {
                categoriasAdapter.filtro = texto
                categoriasAdapter.refresh()
            }
        }

        notificacionesViewModel.resultadoCarga.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.onSuccess {
                // Every notification the app posted is cleared once the list is loaded, and the
                // first page with unread notifications opens.
                NotificationManagerCompat.from(requireContext()).cancelAll()
                val pageIndex = Notificacion.Tipo.activeTipos().indexOfFirst { tipo ->
                    loadNotificaciones().any { it.tipo == tipo && !it.isLeida }
                }
                if (pageIndex != -1) binding.pager.setCurrentItem(pageIndex)
            }?.onFailure { error ->
                val samfError = error as? SAMFException ?: SAMFException.fromException(requireContext(), error as Exception)
                mainActivity.manejarError(samfError) {
                    DialogHelper.showSamfError(requireActivity(), "$TAG:error_consultar_notificaciones", it)
                }
            }
        }

        notificacionesViewModel.elevacionTabs.observe(viewLifecycleOwner) {
            binding.tabLayout.elevation = it
        }

        notificacionesViewModel.actualizacion.observe(
            viewLifecycleOwner,
            observadorResultado(
                { updateTabBadges() },
                { notificacionesViewModel.submitUser(activityViewModel.usuarioActual()) }
            )
        )

        notificacionesViewModel.eliminacion.observe(
            viewLifecycleOwner,
            observadorResultado(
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
        // MNOL: the notification is marked read on the server while its screen opens.
        activityViewModel.verificarServicio(TipoServicio.BANCA_MOVIL_NACIONAL, "MNOL", requireActivity()) {
            notificacionesViewModel.marcarLeida(activityViewModel.usuarioActual(), notificacion)
        }
        findNavController().navigate(
            ActionVerNotificacion(notificacion)
        )
    }

    // A one-shot Result: a success runs [onSuccess], a failure [onFailure].
    private fun observadorResultado(onSuccess: () -> Unit, onFailure: () -> Unit) = Observer<OneShotEvent> { evento ->
        (evento.consume() as Result<*>?)?.onSuccess { onSuccess() }?.onFailure { onFailure() }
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
                notificacionesViewModel.submitUser(activityViewModel.usuarioActual())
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

    class FiltroNotificacionesDialogFragment : DialogFragment() {

        private val binding get() = DialogFiltroNotificacionesBinding.bind(requireView())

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
            with(binding.filterRadioGroup) {
                // The current filter is checked before the listener is set, so opening the dialog
                // sends nothing.
                check(
                    when (filtro) {
                        Notificacion.TipoFiltro.TODAS -> R.id.filtroNotificacionesTodas
                        Notificacion.TipoFiltro.LEIDAS -> R.id.filtroNotificacionesLeidas
                        Notificacion.TipoFiltro.NO_LEIDAS -> R.id.filtroNotificacionesNoLeidas
                    }
                )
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
