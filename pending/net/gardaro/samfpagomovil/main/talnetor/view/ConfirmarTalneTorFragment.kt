package net.gardaro.samfpagomovil.main.talnetor.view

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.PagoRapidoAuthorization
import biometria.BiometricCallback
import app.tortalix.crear.ConfirmarTalneTorFragmentArgs
import navigation.ConfirmarPagoMovilFragmentDirections
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.AutorizacionSimple
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarTalneTorBinding
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import util.formatDestinationPhone
import util.formatPhone
import util.resultObserver
import util.setClickAction
import viewmodels.TransferViewModel
import java.util.UUID

class ConfirmarTalneTorFragment : Fragment() {
    val viewModel: BancaMovilActivityViewModel by activityViewModels()
    val transferViewModel: TransferViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, so these instances are shared with every fragment that
     * resolves them from the same parent.
     */
    val talneTorViewModel: TalneTorViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val passkeysViewModel: PasskeysViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val args: ConfirmarTalneTorFragmentArgs by navArgs()
    val binding by viewBinding(FragmentConfirmarTalneTorBinding::bind)

    val hostActivity by viewBinding(BaseFragmentInteractionListener::class)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_confirmar_pago_movil, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyboard is posted so it opens after the focus change has finished.
        binding.campoEntrada.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) v.post { v.showKeyboard() } }

        val key = PagoRapidoAuthorization.PASSWORD_REQUEST_KEY

        // Registra el callback biométrico en el ciclo de vida del fragmento
        BiometricPrompt(this, BiometricCallback(2, this))

        val talneTor = args.talneTor

        binding.tvTelefonoOrigen.setText(formatPhone(talneTor.telefonoOrigen))
        binding.tvTelefonoDestino.setText(formatDestinationPhone(talneTor.telefonoDestino))
        binding.tvIdentificacion.setText(talneTor.identificacion.estilizado)
        binding.tvBancoReceptor.setText(talneTor.bancoReceptor.nombre)
        binding.tvMonto.setText(talneTor.monto.formateadoConMoneda())
        binding.tvConcepto.setText(talneTor.concepto)

        // A sale swaps the plain confirmation section for the sale section, which has debit and
        // credit account pickers and its own buttons.
        if (talneTor.venta != null) {
            binding.seccionConfirmacion.visibility = View.GONE
            binding.seccionVenta.visibility = View.VISIBLE
            binding.tvCuentaDebito.visibility = View.VISIBLE
            binding.spinnerCuentaDebito.visibility = View.VISIBLE
            binding.tvCuentaCredito.visibility = View.VISIBLE
            binding.spinnerCuentaCredito.visibility = View.VISIBLE
            binding.btnCancelarVenta.visibility = View.VISIBLE
            binding.btnConfirmarVenta.visibility = View.VISIBLE

            setupSpinner(binding.spinnerCuentaDebito, binding.tvCuentaDebito, cuentaDebito = true)
            setupSpinner(binding.spinnerCuentaCredito, binding.tvCuentaCredito, cuentaDebito = false)
            setClickAction(binding.btnCancelarVenta) { }
            setClickAction(binding.btnConfirmarVenta) { }
        } else {
            setClickAction(binding.btnCancelar) { }
            setClickAction(binding.btnAceptar) { }
        }

        talneTorViewModel.estadoFormulario.observe(viewLifecycleOwner) { }
        talneTorViewModel.resultadoValidacion.observe(viewLifecycleOwner, resultObserver({ }, { }))

        // Affiliation and passkey results are observed only in the login flow.
        if (hostActivity is LoginActivity) {
            talneTorViewModel.resultadoAfiliacion.observe(viewLifecycleOwner, resultObserver({ }, { }))
            passkeysViewModel.resultadoPasskey.observe(viewLifecycleOwner, resultObserver({ }, { }))
        }

        talneTorViewModel.resultadoAutorizacion.observe(viewLifecycleOwner, resultObserver({ }, { }))
        talneTorViewModel.resultadoPago.observe(viewLifecycleOwner, resultObserver({ mostrarResultado(it) }, { }))

        if (hostActivity is LoginActivity) {
            // Tied to viewLifecycleOwner, so these listeners are removed when the view is
            // destroyed. The password listener uses childFragmentManager, while the other two use
            // parentFragmentManager.
            parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) { requestKey, bundle ->
                handlePasskeyResult(this, requestKey, bundle)
            }
            parentFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.AUTHORIZATION_REQUEST_KEY, viewLifecycleOwner) { _, _ -> }
            childFragmentManager.setFragmentResultListener(PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner) { _, _ -> }
        }
    }

    fun setupSpinner(spinner: CustomMaterialSpinnerDropdown, editText: TextView, cuentaDebito: Boolean) {
        val lista = transferViewModel.listaCuentas(cuentaDebito)

        val strings = transferViewModel
            .getApplication<Application>()
            .applicationContext
            .resources
            .getStringArray(R.array.lista_exchange_descripcion_fondos_dummy)
        // first() throws if the string array is empty.
        val datosSpinner = CustomMaterialSpinnerDropdown.DatosSpinner(lista, strings.first(), { it.toString() })

        spinner.datosSpinner = datosSpinner

        val size = datosSpinner.listaObjetos.size

        // Con una sola opción no hace falta elegir
        if (size == 1) {
            spinner.run {
                isErrorEnabled = false
                selectedPosition = 1
                isEnabled = false
                visibility = View.GONE
            }
            editText.visibility = View.GONE
        }
    }

    fun submitWithAuthorization(authorization: AutorizacionSimple) {
        val key = PagoRapidoAuthorization.PASSWORD_REQUEST_KEY

        // Drops any result still stored under this key in the parent manager so it is not
        // delivered again later.
        parentFragmentManager.clearFragmentResult(key)
        // Disabled before submitting, so repeated taps cannot start a second payment.
        binding.btnAceptar.isEnabled = false
        transferViewModel.setTalneTor(args.talneTor, enviando = false)
        talneTorViewModel.realizarPagoAutorizado(transferViewModel.obtenerUsuario(), args.talneTor, authorization)
    }

    fun mostrarResultado(resultado: ResultadoTalneTor) {
        hostActivity.ocultarCarga()

        // In the login flow, affiliation state and login data are kept only when the payment
        // succeeded and still requires frequent-payment affiliation. Otherwise both are cleared.
        if (hostActivity is LoginActivity && (!resultado.exitoso || !resultado.requiereAfiliarTortaLix)) {
            transferViewModel.finAfiliacionNuevoTalneTor()
            viewModel.datosLogin = null
        }

        val action = ConfirmarPagoMovilFragmentDirections.actionIrReciboTalneTor(resultado)

        findNavController().navigate(action)
    }

    companion object {
        const val TAG = "ConfirmarTalneTorFragment"

        @JvmStatic
        fun handlePasskeyResult(fragment: ConfirmarTalneTorFragment, key: String, bundle: Bundle) {
            // The alternative flag switches to biometric authorization instead of using a passkey
            // result.
            if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
                PagoRapidoAuthorization.authorizeWithBio(fragment)
                return
            }

            // A bundle with neither the alternative flag nor this key is ignored.
            val correctResultKey = PasskeysViewModel.RESULT_KEY

            // Con el id del passkey se realiza el pago autorizado
            if (bundle.containsKey(correctResultKey)) {
                // Same sequence as submitWithAuthorization, but the authorization carries the
                // passkey id.
                fragment.binding.btnAceptar.isEnabled = false
                fragment.transferViewModel.setTalneTor(
                    fragment.args.talneTor,
                    enviando = false
                )

                fragment.talneTorViewModel.realizarPagoAutorizado(
                    fragment.transferViewModel.obtenerUsuario(),
                    fragment.args.talneTor,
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
