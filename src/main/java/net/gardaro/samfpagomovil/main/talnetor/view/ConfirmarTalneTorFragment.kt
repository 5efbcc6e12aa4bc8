/*
 * Shows the payment details received through navigation arguments and drives confirmation through
 * to the receipt. When datosPago.venta is set, the debit and credit fund spinners and the sale
 * buttons appear, and confirming goes through cotizarVenta. Otherwise, Aceptar and Cancelar are
 * shown. Results from TalneTorViewModel and PasskeysViewModel are observed and routed to numbered
 * ConfirmarTalneTorCallback branches. Password, biometric and passkey answers come back through
 * fragment result listeners. Both the password path (confirmarAutorizacion) and the passkey path
 * (handlePasskeyResult) call enviarTalneTor and then realizarPagoAutorizado.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.PagoRapidoAuthorization
import app.coroutines2.TalneTorP2pViewModel
import app.extensions.formatPhone
import app.extensions.maskAccount
import app.extensions.setOnClick
import app.tortalix.crear.ActionIrReciboTalneTor
import app.tortalix.crear.ConfirmarTalneTorCallback
import app.tortalix.crear.ConfirmarTalneTorFragmentArgs
import app.tortalix.crear.ConfirmarTalneTorResultListener
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.AutorizacionSimple
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import app.ui.binding.ConfirmarTalneTorBinding as FragmentConfirmarTalneTorBinding
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import java.util.UUID

class ConfirmarTalneTorFragment : Fragment() {
    /**
     * Activity-scoped, so these instances are shared with every other fragment of the same
     * activity.
     */
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    val sessionViewModel: TalneTorP2pViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, so this fragment requires one; requireParentFragment throws
     * if there is none. The state is shared with the parent's other children.
     */
    val talneTorViewModel: TalneTorViewModel by viewModels(ownerProducer = { requireParentFragment() })
    val passkeysViewModel: PasskeysViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val args: ConfirmarTalneTorFragmentArgs by navArgs()
    /**
     * The getter binds again on each access and relies on requireView, so it works only while the
     * view exists; this includes use from handlePasskeyResult.
     */
    val binding: FragmentConfirmarTalneTorBinding
        get() = FragmentConfirmarTalneTorBinding.bind(requireView())

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * BaseFragmentInteractionListener.
     */
    val activityListener: BaseFragmentInteractionListener
        get() = requireActivity() as BaseFragmentInteractionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_confirmar_pago_movil, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val talneTor = args.datosPago

        binding.tvTelefonoOrigen.setText(talneTor.telefonoOrigen.maskAccount())
        binding.tvTelefonoDestino.setText(talneTor.telefonoDestino.formatPhone())
        binding.tvIdentificacion.setText(talneTor.identificacion.estilizado)
        binding.tvBancoReceptor.setText(talneTor.bancoReceptor.nombre)
        binding.tvMonto.setText(talneTor.monto.formateadoConMoneda())
        binding.tvConcepto.setText(talneTor.concepto)

        // The presence of venta picks the layout: the sale controls replace btnAceptar, and the
        // spinners feed cotizarVenta.
        if (talneTor.venta != null) {
            binding.btnAceptar.visibility = View.GONE
            binding.tvCuentaDebito.visibility = View.VISIBLE
            binding.spinnerCuentaDebito.visibility = View.VISIBLE
            binding.tvCuentaCredito.visibility = View.VISIBLE
            binding.spinnerCuentaCredito.visibility = View.VISIBLE
            binding.btnCancelarVenta.visibility = View.VISIBLE
            binding.btnConfirmarVenta.visibility = View.VISIBLE

            setupSpinner(binding.spinnerCuentaDebito, binding.tvCuentaDebito, cuentaDebito = true)
            setupSpinner(binding.spinnerCuentaCredito, binding.tvCuentaCredito, cuentaDebito = false)
            // Each number selects a callback branch: 9 cancels a sale, and 10 and 11 below handle
            // cancel and accept for an ordinary payment.
            binding.btnCancelarVenta.setOnClick { ConfirmarTalneTorCallback(this@ConfirmarTalneTorFragment, 9)(this) }
            binding.btnConfirmarVenta.setOnClick { cotizarVenta() }
        } else {
            binding.btnCancelar.setOnClick { ConfirmarTalneTorCallback(this@ConfirmarTalneTorFragment, 10)(this) }
            binding.btnAceptar.setOnClick { ConfirmarTalneTorCallback(this@ConfirmarTalneTorFragment, 11)(this) }
        }

        talneTorViewModel.solicitud.observe(viewLifecycleOwner) { ConfirmarTalneTorCallback(this, 12)(it) }
        // The pairs give the success and failure branches for each request. pago and autorizacion
        // share success branch 6, and pago and consulta share failure branch 7.
        talneTorViewModel.tasas.observe(viewLifecycleOwner, resultado(0, 1))
        talneTorViewModel.autorizacion.observe(viewLifecycleOwner, resultado(6, 13))
        talneTorViewModel.pago.observe(viewLifecycleOwner, resultado(6, 7))
        talneTorViewModel.consulta.observe(viewLifecycleOwner, resultado(8, 7))
        talneTorViewModel.payload.observe(viewLifecycleOwner, resultado(2, 3))
        // A passkey validation result goes to branch 4 on success and to branch 5 on failure.
        passkeysViewModel.validarOperacionView.observe(viewLifecycleOwner, EstadoResolucion.observador<PasskeysViewModel.AccionValidarPasskey>(
            { ConfirmarTalneTorCallback(this, 4)(it) }, { ConfirmarTalneTorCallback(this, 5)(it) },
        ))

        // Tied to viewLifecycleOwner, so these listeners are removed when the view is destroyed.
        // The password dialog answers on childFragmentManager; the biometric prompt on the parent's.
        childFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner) { key, bundle ->
            ConfirmarTalneTorResultListener(this, 0).onResult(bundle, key)
        }
        parentFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.BIO_REQUEST_KEY, viewLifecycleOwner) { key, bundle ->
            ConfirmarTalneTorResultListener(this, 2).onResult(bundle, key)
        }
        // The passkey screens answer here: the UUID of the signature, or the choice of another method.
        parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) { requestKey, bundle ->
            handlePasskeyResult(this, requestKey, bundle)
        }
    }

    /** Hands a request's Result, once, to the callback branch for success or for failure. */
    private fun resultado(exito: Int, fallo: Int) = androidx.lifecycle.Observer<OneShotEvent> { evento ->
        (evento.consume() as Result<*>?)
            ?.onSuccess { ConfirmarTalneTorCallback(this, exito)(it) }
            ?.onFailure { ConfirmarTalneTorCallback(this, fallo)(it) }
    }

    /**
     * Fills one spinner with getValoresFondos(cuentaDebito) and passes the first entry of the
     * string array as the spinner's second argument; each item is shown through toString().
     */
    fun setupSpinner(spinner: CustomMaterialSpinnerDropdown, editText: TextView, cuentaDebito: Boolean) {
        val lista = sessionViewModel.getValoresFondos(cuentaDebito)

        val strings = sessionViewModel
            .getApplication<Application>()
            .applicationContext
            .resources
            .getStringArray(R.array.lista_exchange_descripcion_fondos_dummy)
        val datosSpinner = CustomMaterialSpinnerDropdown.DatosSpinner(lista, strings.first(), { it.toString() })

        spinner.setDatosSpinner(datosSpinner)

        // The count is read from the spinner data, not from lista, after setDatosSpinner has
        // received that data.
        val size = datosSpinner.listaObjetos.size

        // Con una sola opción no hace falta elegir
        if (size == 1) {
            // With one option, the spinner is hidden and disabled with its selection already made,
            // so selectedString can still be read in cotizarVenta.
            spinner.run {
                setErrorEnabled(false)
                setSelectedPosition(1)
                isEnabled = false
                visibility = View.GONE
            }
            editText.visibility = View.GONE
        }
    }

    /**
     * A payment from a foreign-currency account: the fund descriptions chosen go with it to the
     * bank's quote (CMCV), which the foreign-currency confirmation shows (branch 0).
     */
    fun cotizarVenta() {
        // The button that calls this method is only wired when venta is non-null, so the assertion
        // holds.
        args.datosPago.venta!!.apply {
            descripcionOrigen = binding.spinnerCuentaDebito.selectedString
            descripcionDestino = binding.spinnerCuentaCredito.selectedString
        }
        talneTorViewModel.consultarTasas(sessionViewModel.getUsuario(), args.datosPago, false)
    }

    fun confirmarAutorizacion(authorization: AutorizacionSimple) {
        val key = PagoRapidoAuthorization.PASSWORD_REQUEST_KEY

        parentFragmentManager.clearFragmentResult(key)
        // Disables Aceptar so the payment cannot be submitted a second time while it is in
        // progress.
        binding.btnAceptar.isEnabled = false
        // Logged in the payment is kept in memory, before login on disk (as the form reads it back).
        sessionViewModel.enviarTalneTor(args.datosPago, activityListener is net.gardaro.samfpagomovil.main.MainActivity)
        talneTorViewModel.realizarPagoAutorizado(sessionViewModel.getUsuario(), args.datosPago, authorization)
    }

    fun mostrarResultado(resultado: ResultadoTalneTor) {
        // The progress indicator is hidden before leaving, and the receipt destination receives
        // the result through the navigation action.
        activityListener.hideProgress()

        val action = ActionIrReciboTalneTor(resultado)

        findNavController().navigate(action)
    }

    companion object {
        const val TAG = "ConfirmarTalneTorFragment"

        @JvmStatic
        fun handlePasskeyResult(fragment: ConfirmarTalneTorFragment, key: String, bundle: Bundle) {
            if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
                PagoRapidoAuthorization.authorizeWithBio(fragment)
                return
            }

            val correctResultKey = PasskeysViewModel.RESULT_KEY

            // Con el id del passkey se realiza el pago autorizado
            if (bundle.containsKey(correctResultKey)) {
                // Same sequence as confirmarAutorizacion, but the authorization carries the
                // passkey id.
                fragment.binding.btnAceptar.isEnabled = false
                fragment.sessionViewModel.enviarTalneTor(
                    fragment.args.datosPago,
                    fragment.activityListener is net.gardaro.samfpagomovil.main.MainActivity
                )

                fragment.talneTorViewModel.realizarPagoAutorizado(
                    fragment.sessionViewModel.getUsuario(),
                    fragment.args.datosPago,
                    Autorizacion.Passkey(
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle.getSerializable(correctResultKey, UUID::class.java)
                        } else {
                            bundle.getSerializable(correctResultKey) as? UUID
                        })!!
                    )
                )

                return
            }
        }
    }
}
