/*
 * Shows the details of a foreign-currency sale taken from the navigation arguments and, once the
 * customer confirms, sends the payment and moves to its receipt. Pressing confirm either hands
 * straight to ConfirmarTalneTorHandler, under MainActivity, or asks for authorization first. That
 * authorization comes back through fragment-result listeners, registered only under LoginActivity,
 * which call guardarPago and then one of the talneTorViewModel.pagar calls. Outcomes come back as
 * LiveData events. They end either in handleResultadoTalneTor, which opens the receipt, or in an
 * error handler that re-enables the confirm button. That button's enabled state is what keeps a
 * second payment from being started while one is pending.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.biometric.BiometricPrompt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.auth.PagoRapidoAuthorization
import app.dialog.BioAuthCallback
import app.tortalix.crear.ConfirmarTalneTorFragmentArgs2
import app.coroutines2.TalneTorP2pViewModel as PagoMovilCuentasViewModel
import delegates.bind
import delegates.dependencies
import app.extensions.setOnClick
import app.tortalix.crear.ConfirmarTalneTorHandler
import app.tortalix.crear.toastear
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.main.MainActivity

import app.tortalix.crear.ActionIrReciboTalneTor

import java.util.UUID

import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.Autorizacion.BioAuth
import net.gardaro.samfpagomovil.comun.model.Autorizacion.Passkey
import net.gardaro.samfpagomovil.comun.model.Autorizacion.Password
import net.gardaro.samfpagomovil.comun.model.AutorizacionSimple
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.model.fromResult
import app.ui.binding.FragmentConfirmarTalneTorMonedaExtranjeraBinding
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.Companion.formatConversion
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class ConfirmarTalneTorMonedaExtranjeraFragment : Fragment() {
    /**
     * Activity-scoped, so this instance is shared with the host activity; handleResultadoTalneTor
     * clears its sessionData.
     */
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    val cuentasViewModel: PagoMovilCuentasViewModel by activityViewModels()
    /**
     * Fragment-scoped, so payment state and events live only as long as this fragment.
     */
    val talneTorViewModel: TalneTorViewModel by viewModels()
    val passkeysViewModel: PasskeysViewModel by viewModels()
    val args: ConfirmarTalneTorFragmentArgs2 by navArgs()
    val binding: FragmentConfirmarTalneTorMonedaExtranjeraBinding by bind<FragmentConfirmarTalneTorMonedaExtranjeraBinding>()
    val hostActivity: BaseFragmentInteractionListener by dependencies()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_confirmar_pago_movil_moneda_extranjera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches the biometric callback to this fragment's lifecycle
        BiometricPrompt(this, BioAuthCallback(2, this))
        with(binding) {
            // The arguments must carry a sale; a null venta throws here before any view is filled.
            val venta = args.datosPago.venta!!
            cuentaOrigen.text = venta.cuentaOrigen.formateadoUsuario()
            cuentaDestino.text = venta.cuentaDestino.formateadoUsuario()
            // The total's label names the origin account's currency code.
            montoTotalTexto.text = getString(R.string.confirmar_pago_movil_moneda_extranjera_monto_total, venta.cuentaOrigen.moneda.codigoMoneda)
            montoTotal.text = venta.montoTotal.formateadoConMoneda()
            // The rate is formatted as a conversion from the origin account's currency to the
            // destination's.
            tasaVenta.text = Exchange.formatConversion(venta.cuentaOrigen.moneda, venta.cuentaDestino.moneda, venta.tasaVenta)
            montoSinComision.text = venta.subTotal.formateadoConMoneda()
            comisionExchange.text = venta.comisionExchange.formateadoConMoneda()
            comisionTalneTor.text = venta.comisionTalneTor.formateadoConMoneda()

            // Descriptions are shown only when the user has more than one account of that side to
            // choose from. For example, a single origin account leaves both origin views hidden.
            cuentaOrigenDescripcion.isVisible = cuentasViewModel.listarCuentas(true).size > 1
            descripcionOrigen.run {
                isVisible = cuentaOrigenDescripcion.isVisible
                text = venta.descripcionOrigen
            }
            cuentaDestinoDescripcion.isVisible = cuentasViewModel.listarCuentas(false).size > 1
            descripcionDestino.run {
                isVisible = cuentaDestinoDescripcion.isVisible
                text = venta.descripcionDestino
            }

            // The last visible row drops its bottom padding
            listOf(comisionExchange, comisionTalneTor, descripcionOrigen, descripcionDestino)
                .lastOrNull { it.isVisible }
                ?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, 0) }

            // Cancel only leaves the screen; nothing has been saved or sent at that point.
            btnCancelar.setOnClick { findNavController().popBackStack() }
            btnConfirmar.setOnClick { confirmarConAutorizacionTercerosInicial() }

            // The button is disabled for as long as the view model reports a payment in progress.
            talneTorViewModel.pagoEnProcesoLD.observe(viewLifecycleOwner) { pagoEnProceso(it) }
            // Only the pre-login flow creates third-party accounts or new authorizers, so these
            // results are watched only under LoginActivity.
            if (hostActivity is LoginActivity) {
                talneTorViewModel.crearCuentasTercerosLD.observe(
                    viewLifecycleOwner,
                    EventObserver(fromResult(::confirmarConCambioClave, ::msgErrorPorCrearCuentaTercero))
                )
                passkeysViewModel.generacionFinalizadaLD.observe(
                    viewLifecycleOwner,
                    EventObserver(fromResult(::confirmarConAutorizacionNuevoAutorizante, ::msgErrorPorCrearOtroAutorizante))
                )
            }
            // Progress, the payment's outcome (PMCV or PAGMOE; a refusal shows the bank's message and
            // goes back) and the deferred status query go through ConfirmarTalneTorHandler. Registered
            // first, it takes each outcome before the observers below.
            talneTorViewModel.solicitud.observe(viewLifecycleOwner) { ConfirmarTalneTorHandler(this@ConfirmarTalneTorMonedaExtranjeraFragment, 6)(it) }
            // Direct payments and authorizations share one success/failure pair of handler
            // branches; status queries use their own pair.
            talneTorViewModel.pago.observe(viewLifecycleOwner, resultado(1, 2))
            talneTorViewModel.autorizacion.observe(viewLifecycleOwner, resultado(1, 2))
            talneTorViewModel.consulta.observe(viewLifecycleOwner, resultado(3, 4))
            // Both payment routes end in the same receipt handling or the same error reset.
            talneTorViewModel.talneTorLD.observe(viewLifecycleOwner, EventObserver(fromResult(::handleResultadoTalneTor, ::msgErrorPorTalneTor)))
            talneTorViewModel.pagoConClaveLD.observe(viewLifecycleOwner, EventObserver(fromResult(::handleResultadoTalneTor, ::msgErrorPorTalneTor)))

            if (hostActivity is LoginActivity) {
                // The passkey result is handed to the companion function, which reads the bundle
                // and decides between a passkey payment and the password fallback.
                parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) { requestKey, bundle ->
                    handlePasskeyResult(this@ConfirmarTalneTorMonedaExtranjeraFragment, requestKey, bundle)
                }
                // The biometric result arrives on the parent manager and the password result on
                // the child manager, yet both lead to confirmarConAutorizacionTerceros.
                parentFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.BIO_REQUEST_KEY, viewLifecycleOwner, ::handleResultadoAutorizacionConBio)
                childFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner, ::handleResultadoAutorizacionConClave)
            }
        }
    }

    /** Hands a request's Result, once, to the handler's branch for success or for failure. */
    private fun resultado(exito: Int, fallo: Int) = androidx.lifecycle.Observer<OneShotEvent> { evento ->
        (evento.consume() as Result<*>?)
            ?.onSuccess { ConfirmarTalneTorHandler(this, exito)(it) }
            ?.onFailure { ConfirmarTalneTorHandler(this, fallo)(it) }
    }

    // The names ConfirmarTalneTorHandler calls this screen and its view models by.
    val interactionListener get() = hostActivity
    val viewModel get() = talneTorViewModel
    val sesionViewModel get() = cuentasViewModel

    /**
     * Lets the handler reach the receipt step through the same path as the observers.
     */
    fun irReciboTalneTor(resultado: ResultadoTalneTor) = handleResultadoTalneTor(resultado)

    private fun pagoEnProceso(enProceso: Boolean) {
        binding.btnConfirmar.isEnabled = !enProceso
    }

    private fun confirmarConAutorizacionTercerosInicial() {
        // Logged in the command is checked and the payment goes out signed by the token (PMCV);
        // before login the customer authorises it first (PAGMOE).
        if (hostActivity is MainActivity) ConfirmarTalneTorHandler(this, 5)(binding.btnConfirmar) else PagoRapidoAuthorization.autorizarClave(this)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleResultadoAutorizacionConBio(requestKey: String, bundle: Bundle) {
        // leerAutorizacion turns the bundle into the authorization used to sign the payment;
        // requestKey is ignored.
        confirmarConAutorizacionTerceros(PagoRapidoAuthorization.leerAutorizacion(bundle))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleResultadoAutorizacionConClave(requestKey: String, bundle: Bundle) {
        confirmarConAutorizacionTerceros(PagoRapidoAuthorization.leerAutorizacion(bundle))
    }

    /**
     * Entry point for a biometric or password authorization. It disables confirm before paying, so
     * a second tap cannot start a second payment.
     */
    fun confirmarConAutorizacionTerceros(autorizacion: AutorizacionSimple) {
        // Removes any result still stored for the password key on the parent manager, so it is not
        // delivered again later.
        parentFragmentManager.clearFragmentResult(PagoRapidoAuthorization.PASSWORD_REQUEST_KEY)
        binding.btnConfirmar.isEnabled = false
        // The flag passed to guardarPago is false here; only the paths after creating a
        // third-party account or a new authorizer pass true.
        cuentasViewModel.guardarPago(args.datosPago, false)
        // Each branch passes the authorization smart-cast to its own type.
        when (autorizacion) {
            is BioAuth -> talneTorViewModel.pagar(cuentasViewModel.getUsuario(), args.datosPago, autorizacion)
            is Password -> talneTorViewModel.pagar(cuentasViewModel.getUsuario(), args.datosPago, autorizacion)
        }
    }

    /**
     * Reached when a new authorizer has been generated; the payment is signed with the resulting
     * passkey.
     */
    private fun confirmarConAutorizacionNuevoAutorizante(passkey: Passkey) {
        cuentasViewModel.guardarPago(args.datosPago, true)
        talneTorViewModel.pagar(cuentasViewModel.getUsuario(), args.datosPago, passkey)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun confirmarConCambioClave(cambioClaveTerceros: Long) {
        cuentasViewModel.guardarPago(args.datosPago, true)
        talneTorViewModel.pagar(cuentasViewModel.getUsuario(), args.datosPago, Password(""))
    }

    /**
     * Opens the receipt in every case. Under LoginActivity it first resets the accounts and drops
     * the session unless the payment both succeeded and requires affiliation. For example, exitoso
     * true with requiereAfiliarTortaLix false still resets; both true keeps the session for the
     * next step.
     */
    fun handleResultadoTalneTor(resultado: ResultadoTalneTor) {
        hostActivity.toastear()
        if (hostActivity is LoginActivity) {
            if (!resultado.exitoso || !resultado.requiereAfiliarTortaLix) {
                cuentasViewModel.reiniciar()
                bancaMovilViewModel.sessionData = null
            }
        }
        findNavController().navigate(ActionIrReciboTalneTor(resultado))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun msgErrorPorCrearOtroAutorizante(resultado: String) {
        binding.btnConfirmar.isEnabled = true
    }

    @Suppress("UNUSED_PARAMETER")
    private fun msgErrorPorCrearCuentaTercero(resultado: String) {
        binding.btnConfirmar.isEnabled = true
    }

    @Suppress("UNUSED_PARAMETER")
    private fun msgErrorPorTalneTor(resultado: String) {
        cuentasViewModel.reiniciar()
        binding.btnConfirmar.isEnabled = true
    }

    companion object {
        const val TAG = "ConfirmarTalneTorMonedaExtranjeraFragment"

        @Suppress("UNUSED_PARAMETER")
        fun handlePasskeyResult(fragment: ConfirmarTalneTorMonedaExtranjeraFragment, requestKey: String, bundle: Bundle) {
            if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
                PagoRapidoAuthorization.autorizarClave(fragment)
                return
            }
            if (bundle.containsKey(PasskeysViewModel.RESULT_KEY)) {
                fragment.binding.btnConfirmar.isEnabled = false
                fragment.cuentasViewModel.guardarPago(fragment.args.datosPago, false)
                fragment.talneTorViewModel.pagar(
                    fragment.cuentasViewModel.getUsuario(),
                    fragment.args.datosPago,
                    Passkey(
                        (if (Build.VERSION.SDK_INT >= 33) {
                            bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                        } else {
                            bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                        })!!
                    )
                )
            }
        }
    }
}
