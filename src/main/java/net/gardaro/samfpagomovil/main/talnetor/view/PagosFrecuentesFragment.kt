/*
 * Shows the user's frequent mobile payments in a filterable list, where a row can be paid or
 * deleted. onViewCreated sets up the list, search box, create button and pull-to-refresh, then
 * observes the frequent-payments view model; resultado sends each one-shot Result to a numbered
 * PagosFrecuentesCallback mode. A deletion starts in callbackItemSeleccionado, which stores the
 * row in tortaLixSeleccionado and opens DeleteConfirmDialog, whose answer comes back through the
 * child fragment manager. Under a LoginActivity host the deletion needs authorisation first, and
 * onEliminarResult and procesarAccion then delete from tortaLixSeleccionado, so it must be set
 * before either runs.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import app.coroutines2.TalneTorP2pViewModel
import activacion.handlers.SpacingItemDecoration
import app.resources2.ColorRes
import app.resources2.LayoutIds
import app.resources2.StringResources
import timeout.BaseFragmentInteractionListener
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import java.util.UUID
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogHelper
import app.extensions.safeNavigate2
import app.extensions.setOnClick
import app.ui.binding.PagosFrecuentesBinding as FragmentPagosFrecuentesBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.PagosFrecuentesAdapter
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import app.auth.PagoRapidoAuthorization
import app.tortalix.crear.PagosFrecuentesCallback
import app.tortalix.crear.PagosFrecuentesCallback2
import app.tortalix.crear.PagosFrecuentesFragmentArgs
import app.tortalix.crear.PagosFrecuentesResultListener

class PagosFrecuentesFragment : Fragment() {

    companion object {
        val TAG = PagosFrecuentesFragment::class.java.simpleName
        /**
         * Both keys carry the TAG prefix; the dialog posts under the request key and onViewCreated
         * listens for it on childFragmentManager.
         */
        val ELIMINAR_REQUEST_KEY: String = "$TAG:eliminar_pago_frecuente_request"
        val ELIMINAR_RESULT_KEY: String = "$TAG:eliminar_pago_frecuente_result"
    }

    /**
     * The dialog is shown on the fragment's childFragmentManager, so its own parentFragmentManager
     * is that child manager, which is where the ELIMINAR_REQUEST_KEY listener waits.
     */
    class DeleteConfirmDialog : DialogFragment() {

        companion object {
            val ELIMINAR_PAGO_KEY: String = "$TAG:eliminar_pago_frecuente_pf"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The arguments must hold a TortaLix under ELIMINAR_PAGO_KEY, as
            // callbackItemSeleccionado sets them; otherwise the non-null assertion throws.
            val pago = BundleCompat.getParcelable(
                requireArguments(), ELIMINAR_PAGO_KEY, TortaLix::class.java
            )!!
            return AlertDialog.Builder(requireActivity()).apply {
                setTitle(StringResources.pagos_frecuentes_dialog_eliminar_titulo)
                setMessage(StringResources.pagos_frecuentes_dialog_eliminar_texto)
                setPositiveButton(
                    StringResources.pagos_frecuentes_dialog_eliminar_boton_si,
                ) { _, _ ->
                    // The payment goes back to the list, which deletes it (PagosFrecuentesResultListener 0).
                    parentFragmentManager.setFragmentResult(ELIMINAR_REQUEST_KEY, bundleOf(ELIMINAR_RESULT_KEY to pago))
                }
                // A null listener only dismisses the dialog, so no result is posted and nothing is
                // deleted.
                setNegativeButton(StringResources.pagos_frecuentes_dialog_eliminar_boton_no, null)
            }.create()
        }
    }

    /**
     * isModoCreditoInmediato turns the screen into a picker: the create button is hidden, refresh
     * is disabled and a picked row navigates up.
     */
    val settings by navArgs<PagosFrecuentesFragmentArgs>()
    /** Vista fragmento de pagos frecuentes */
    val binding get() = FragmentPagosFrecuentesBinding.bind(requireView())
    /** Actividad que muestra el fragmento */
    val hostActivity get() = requireActivity() as BaseFragmentInteractionListener
    /** ViewModel de banca móvil */
    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()
    /** ViewModel para intercambio de datos pago móvil p2p */
    val talneTorViewModel by activityViewModels<TalneTorP2pViewModel>()
    /** ViewModel de pagos frecuentes */
    val pagosFrecuentesViewModel by viewModels<PagosFrecuentesViewModel>()
    /** ViewModel de passkeys */
    val passkeysViewModel by viewModels<PasskeysViewModel>()

    /**
     * Se encarga de crear la vista del fragmento de pagos frecuentes
     * @param inflater objeto inflater
     * @param container vista contenedora
     * @param savedInstanceState instancia anterior guardada
     * @return vista del fragmento de pagos frecuentes
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_pagos_frecuentes, container, false)
    }

    /**
     * Se ejecuta cuando la vista del fragmento de pagos frecuentes haya sido creada
     * @param view vista del fragmento de pagos frecuentes
     * @param savedInstanceState instancia anterior guardada
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(hostActivity as Context)
            val extraMargin = resources.getDimension(R.dimen.layout_padding)
            addItemDecoration(SpacingItemDecoration(2, extraMargin))
            val bancos = talneTorViewModel.bancos
            // Rows come from the shared talneTorViewModel.bancos, and taps on them come back
            // through callbackItemSeleccionado.
            adapter = PagosFrecuentesAdapter(
                bancos,
                ::callbackItemSeleccionado
            ).apply {
                // Set inside apply, before the adapter is assigned, because RecyclerView.Adapter
                // refuses to change stable ids once it has observers.
                setHasStableIds(true)
            }
        }
        with(binding.createButton) {
            if (settings.isModoCreditoInmediato) {
                // With the button gone, nothing overlaps the list, so its bottom padding is
                // cleared.
                visibility = View.GONE
                binding.recyclerView.updatePadding(bottom = 0)
            } else {
                setOnClick(PagosFrecuentesCallback(this@PagosFrecuentesFragment, 7))
                // Waits until the button is measured, then pads the list by its height plus
                // paddings; for example 144 + 16 + 16 gives 176 px, enough for the last row to
                // scroll clear of the button.
                doOnLayout {
                    binding.recyclerView.updatePadding(
                        bottom = it.measuredHeight + it.paddingTop + it.paddingBottom
                    )
                }
            }
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already runs on every text change.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                (binding.recyclerView.adapter as PagosFrecuentesAdapter).filter.filter(newText)
                return true
            }
        })
        binding.refreshLayout.run {
            setColorSchemeResources(ColorRes.banescoVerdeMain1, ColorRes.banescoAzulMain, ColorRes.banescoRojoMain)
            if (settings.isModoCreditoInmediato) {
                isEnabled = false
            } else {
                setOnRefreshListener {
                    // The spinner is hidden at once; the reload's progress and outcome reach the
                    // screen through the observers registered below.
                    isRefreshing = false
                    pagosFrecuentesViewModel.listarPagosFrecuentes(talneTorViewModel.getUsuario(), hostActivity is LoginActivity)
                }
            }
        }

        // ViewModel
        pagosFrecuentesViewModel.solicitud.observe(viewLifecycleOwner, Observer(PagosFrecuentesCallback(this, 9)))
        // The success of a list request goes to mode 10 and its failure to mode 11.
        pagosFrecuentesViewModel.lista.observe(viewLifecycleOwner, resultado(10, 11))
        pagosFrecuentesViewModel.accion.observe(viewLifecycleOwner, resultado(4, 5))
        // The action and deletion streams share modes 4 and 5 for success and failure.
        pagosFrecuentesViewModel.eliminar.observe(viewLifecycleOwner, resultado(4, 5))

        // Authorisation type and passkey validation only matter before login, so they are observed
        // only under a LoginActivity host.
        if (hostActivity is LoginActivity) {
            pagosFrecuentesViewModel.authorizationType.observe(viewLifecycleOwner, resultado(0, 1))
            passkeysViewModel.validarOperacionView.observe(viewLifecycleOwner, EstadoResolucion.observador<PasskeysViewModel.AccionValidarPasskey>(
                { PagosFrecuentesCallback(this, 2)(it) }, { PagosFrecuentesCallback(this, 3)(it) },
            ))
        }

        // Fragments
        // The delete dialog answers on this fragment's child manager. Before login the bank's
        // passkey check decides the deletion's authorisation first: the deletion's payload
        // (ELPFRE), then SVPK (PagosFrecuentesCallback 0-3).
        childFragmentManager.setFragmentResultListener(ELIMINAR_REQUEST_KEY, viewLifecycleOwner) { key, bundle ->
            if (hostActivity is LoginActivity) {
                // The dialog always puts the payment under ELIMINAR_RESULT_KEY; it is stored again
                // so the later authorisation results can find it after the dialog is gone.
                val tortaLix = BundleCompat.getParcelable(bundle, ELIMINAR_RESULT_KEY, TortaLix::class.java)!!
                pagosFrecuentesViewModel.tortaLixSeleccionado = tortaLix
                pagosFrecuentesViewModel.solicitarPayload(talneTorViewModel.usuario, tortaLix, PagosFrecuentesViewModel.Accion.ELIMINAR)
            } else PagosFrecuentesResultListener(this, 0).onFragmentResult(key, bundle)
        }
        // The passkey screens and the biometric prompt answer on the parent's manager; the
        // password dialog on the child manager.
        if (hostActivity is LoginActivity) {
            // Every listener is tied to viewLifecycleOwner, so it is removed when the view is
            // destroyed.
            parentFragmentManager.setFragmentResultListener(
                PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner, PagosFrecuentesResultListener(this, 1)
            )
            parentFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.BIO_REQUEST_KEY, viewLifecycleOwner, PagosFrecuentesResultListener(this, 2)
            )
            childFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner, PagosFrecuentesResultListener(this, 3)
            )
        }
        // In the main app, a LIST command runs through the banking view model and answers to
        // callback mode 1; the return skips the local update below.
        if (hostActivity is MainActivity) {
            bancaViewModel.ejecutarComandoSinAccion(
                TipoServicio.PAGO_MOVIL,
                "LIST",
                hostActivity as FragmentActivity,
                PagosFrecuentesCallback2(this, 1)
            )
            return
        }
        // Outside the main app, the list is rebuilt from the payments already held in the shared
        // p2p view model.
        pagosFrecuentesViewModel.actualizarPagosFrecuentes(talneTorViewModel.getUsuario(), talneTorViewModel.pagosFrecuentes, true)
    }

    /** Hands a request's Result, once, to the callback mode for success or for failure. */
    private fun resultado(exito: Int, fallo: Int) = Observer<OneShotEvent> { evento ->
        (evento.consume() as Result<*>?)
            ?.onSuccess { PagosFrecuentesCallback(this, exito)(it) }
            ?.onFailure { PagosFrecuentesCallback(this, fallo)(it) }
    }

    /**
     * A tap on a row pays it: the payment goes to the form as a frequent-payment origin, back on
     * the stack or opened. Its delete button asks first.
     */
    private fun callbackItemSeleccionado(tortaLix: TortaLix, action: PagosFrecuentesAdapter.Accion) {
        when (action) {
            PagosFrecuentesAdapter.Accion.REALIZAR_PAGO -> {
                // The payment is published as a one-shot origin on the shared p2p view model, so
                // the payment form reads it once.
                talneTorViewModel.origenDatos.value = OneShotEvent(OrigenDatosTalneTor.PF(tortaLix))
                // Picked for another form (a charge by phone): back to it.
                if (settings.isModoCreditoInmediato) findNavController().navigateUp()
                else findNavController().apply {
                    // Vuelve al pago móvil si ya está en la pila; si no, navega hacia él.
                    if (!popBackStack(R.id.talneTorFragment, false)) {
                        safeNavigate2(ActionOnlyNavDirections(R.id.action_realizarTortaLix))
                    }
                }
            }
            PagosFrecuentesAdapter.Accion.ELIMINAR_PAGO_FRECUENTE -> {
                // Stored before the dialog opens because the authorisation results read
                // tortaLixSeleccionado, not the dialog's bundle.
                pagosFrecuentesViewModel.tortaLixSeleccionado = tortaLix
                DeleteConfirmDialog().run {
                    arguments = bundleOf(DeleteConfirmDialog.ELIMINAR_PAGO_KEY to tortaLix)
                    // Shown with a null tag on the child manager, so its answer reaches the
                    // ELIMINAR_REQUEST_KEY listener registered in onViewCreated.
                    show(this@PagosFrecuentesFragment.childFragmentManager, null)
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEliminarResult(requestKey: String, bundle: Bundle) {
        // ALTERNATIVE_KEY set to true means the passkey step was declined in favour of another
        // method, so PagoRapidoAuthorization is shown instead; a bundle holding neither key is
        // ignored.
        if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
            PagoRapidoAuthorization.show(this)
        } else if (bundle.containsKey(PasskeysViewModel.RESULT_KEY)) {
            pagosFrecuentesViewModel.run {
                val tortaLix = tortaLixSeleccionado
                if (tortaLix != null) {
                    val usuario = talneTorViewModel.usuario
                    // From API 33 the typed getSerializable is used; earlier releases use the
                    // untyped call with a safe cast, which yields null for a value that is not a
                    // UUID.
                    val uuid = if (Build.VERSION.SDK_INT >= 33) {
                        bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                    }
                    // The passkey's UUID becomes the deletion's authorisation; the assertion
                    // requires RESULT_KEY to hold a UUID.
                    eliminarTortaLix(usuario, tortaLix, true, Autorizacion.Passkey(uuid!!))
                } else {
                    // Shown when no payment is stored, for example when this fragment was
                    // recreated after the selection was made.
                    showErrorEliminarNull()
                }
            }
        }
    }

    fun procesarAccion(authType: Autorizacion) {
        PagoRapidoAuthorization.PASSWORD_REQUEST_KEY.let {
            // Drops any password result still stored on the child manager, so that leftover result
            // is not delivered later to the PASSWORD_REQUEST_KEY listener.
            childFragmentManager.clearFragmentResult(it)
        }

        pagosFrecuentesViewModel.run {
            val tortaLix = tortaLixSeleccionado
            if (tortaLix != null) {
                // Deletes the stored payment with whatever authorisation the caller passes.
                eliminarTortaLix(talneTorViewModel.usuario, tortaLix, true, authType)
            } else {
                showErrorEliminarNull()
            }
        }
    }

    fun showErrorEliminarNull() {
        // A fixed, TAG-prefixed request key for the error dialog, so repeated errors share one
        // key.
        val requestKey = "$TAG:error_pago_frecuente_eliminar_null"
        DialogHelper.showError(
            hostActivity as FragmentActivity,
            requestKey,
            getString(StringResources.pagos_frecuentes_error_eliminar_null)
        )
    }
}
