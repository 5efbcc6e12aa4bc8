/*
 * Shows the details of a transfer taken from the navigation arguments and lets the user confirm or
 * cancel it. When the view is created, it fills the labels from the transfer and wires up the
 * buttons. It also subscribes to the transfer view model's request, result, deferred status and
 * payload streams, and to the passkey validation state. A passkey result delivered through the
 * parent fragment manager reaches executeTransfer. That method disables confirmation, refreshes
 * products when the host is MainActivity, and calls the per-method save with clearOnly set. It
 * then starts the transfer with the returned token.
 */
package net.gardaro.samfpagomovil.main.transferencias.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs

import viewbinding.viewBinding

import app.ui.binding.TransferConfirmBinding
import app.transferencias.callbacks.ConfirmarTransferenciaFragmentArgs
import app.transferencias.callbacks.*
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import app.extensions.formatAccount20
import app.extensions.formatPhone
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.StringResources

import timeout.BaseFragmentInteractionListener

import java.util.UUID

import kotlin.properties.ReadOnlyProperty

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia.Tipo
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF

/**
 * Fragmento para la confirmación de operación de transferencias.
 */
class ConfirmarTransferenciaFragment : Fragment() {
    /**
     * Contiene constantes para la clase.
     */
    companion object {
        /** Un tag que identifica la clase en un log. */
        const val TAG = "ConfirmarTransferenciaFragment"

        /** Recibe el resultado de la validación de passkeys y ejecuta la transferencia. */
        private fun onUuidResult(fragment: ConfirmarTransferenciaFragment, requestKey: String, bundle: Bundle) {
            // A bundle without the result key is ignored, so no transfer starts.
            val tokenResult = bundle.containsKey(PasskeysViewModel.RESULT_KEY)
            if (tokenResult) {
                // From API 33 the typed overload is used. On older versions the untyped value is
                // cast with as?, which yields null for a value that is not a UUID, and
                // executeTransfer still runs with that null.
                val token = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                }
                fragment.executeTransfer(token)
            }
        }
    }

    /** Contiene el modelo de la ventana principal. */
    internal val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment, unlike bancaMovilViewModel, which is shared with the host activity.
     */
    internal val transferenciasViewModel: TransferenciasViewModel by viewModels()

    internal val passkeysViewModel: PasskeysViewModel by viewModels()

    /** Contiene los argumentos de navegación brindados por navGraph. */
    internal val navArgs: ConfirmarTransferenciaFragmentArgs by navArgs()

    /** Contiene el binding del layout. */
    private val binding: TransferConfirmBinding by viewBinding()

    /** Contiene la actividad que aloja el fragmento. */
    internal val hostActivity: BaseFragmentInteractionListener by
        ReadOnlyProperty<Fragment, BaseFragmentInteractionListener> { thisRef, _ ->
            thisRef.requireActivity() as BaseFragmentInteractionListener
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_confirmar_transferencia, container, false)

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The transferencia label lets code inside the nested with on methodText reach the
        // transfer's destino rather than the text view.
        with(navArgs.datosTransferencia) transferencia@{
            if (isInmediata) {
                with(binding) {
                    methodTitleText.visibility = View.VISIBLE
                    with(methodText) {
                        visibility = View.VISIBLE
                        // metodo is asserted non-null here, so an immediate transfer whose
                        // destination has no method throws at this point.
                        text = getString(this@transferencia.destino.metodo!!.idDescripcion)
                    }
                }
            }
            binding.originAccountText.text = cuentaOrigen.formateadoUsuario()
            binding.bankText.text = banco.nombre
            binding.beneficiaryNameText.text = nombreBeneficiario
            binding.identificationText.text = identificacion.estilizado
            // The title is chosen in priority order: foreign currency comes first, then any
            // non-immediate transfer gets the account title, and only immediate transfers look at
            // the destination kind. For example, an immediate transfer in local currency to a
            // phone gets the phone title.
            binding.destinationCurrencyTitleText.text =
                when {
                    isMonedaExtranjera -> getString(StringResources.confirmar_transferencia_moneda)
                    !isInmediata -> getString(StringResources.confirmar_transferencia_cuenta_destino)
                    else ->
                        when (destino) {
                            is InstrumentoInmediato.Cuenta ->
                                getString(StringResources.confirmar_transferencia_cuenta_destino)

                            is InstrumentoInmediato.Telefono ->
                                getString(StringResources.confirmar_transferencia_telefono_destino)
                        }
                }
            // The shown value depends on the transfer type. The first type uses the account's user
            // formatting, and the other account types use formatAccount20. In foreign currency,
            // the third-party type shows the amount's currency in place of the account. Immediate
            // types show either the account or the formatted phone, depending on the destination.
            binding.destinationCurrencyText.text =
                when (tipoTransferencia) {
                    Tipo.TITULAR_BANESCO -> cuentaDestino.formateadoUsuario()
                    Tipo.TITULAR_OTRO_BANCO, Tipo.TERCERO_OTRO_BANCO -> cuentaDestino.numero.formatAccount20()
                    Tipo.TERCERO_BANESCO ->
                        if (isMonedaExtranjera) {
                            monto.moneda.formateada
                        } else {
                            cuentaDestino.numero.formatAccount20()
                        }

                    Tipo.INMEDIATA_TITULAR_OTRO_BANCO, Tipo.INMEDIATA_TERCEROS_OTRO_BANCO ->
                        when (destino) {
                            is InstrumentoInmediato.Cuenta -> cuentaDestino.numero.formatAccount20()
                            is InstrumentoInmediato.Telefono -> telefonoDestino.formatPhone()
                        }
                }
            binding.amountText.text = monto.formateadoConMoneda()
            binding.descriptionText.text = descripcion
        }
        binding.cancelButton.setOnClick { onClickCancelar(this) }
        binding.confirmButton.setOnClick { onClickConfirmar(this) }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        transferenciasViewModel.solicitud.observe(
            viewLifecycleOwner,
            Observer(::onCargandoTransferencia)
        )
        // Success values are cast to ResultadoOperacion, so a success of any other type throws
        // ClassCastException.
        transferenciasViewModel.resultado.observeResult(
            viewLifecycleOwner,
            { onResultadoTransferencia(it as ResultadoOperacion) }, ::onErrorRealizarTransferencia
        )
        transferenciasViewModel.transferenciaActual.observeResult(
            viewLifecycleOwner,
            { onResultadoStatusOperacionDiferida(it as ResultadoOperacion) }, ::onErrorConsultarStatusOperacionDiferida
        )
        // An immediate transfer: its payload goes to the passkey check (SVPK), whose decision
        // sends it, has it signed, or asks for a passkey first.
        transferenciasViewModel.operacion.observeResult(
            viewLifecycleOwner,
            { onPayloadTransferencia(it as PayloadSAMF) }, ::onErrorPayloadTransferencia
        )
        // EstadoResolucion.observador sends each validation state to either the passkey action
        // handler or the error handler.
        passkeysViewModel.validarOperacionView.observe(
            viewLifecycleOwner,
            EstadoResolucion.observador(::onAccionValidarPasskey, ::onErrorSolicitarValidarPasskey)
        )

        // FragmentManager delivers results only while the view lifecycle is at least started, and
        // removes the listener when that lifecycle is destroyed.
        parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) {
                requestKey, bundle ->
            onUuidResult(this, requestKey, bundle)
        }
    }

    /**
     * Disables the confirm button first, so it cannot start a second transfer. Products are
     * refreshed only when the host is MainActivity: EXTRANJERO when the amount's currency is
     * foreign, NACIONAL otherwise.
     */
    internal fun executeTransfer(uuid: UUID?) {
        binding.confirmButton.isEnabled = false
        (hostActivity as? MainActivity)?.let {
            bancaMovilViewModel.actualizarProductos(
                if (navArgs.datosTransferencia.monto.moneda.isExtranjera) {
                    BancaMovilActivityViewModel.ActualizarProductos.EXTRANJERO
                } else {
                    BancaMovilActivityViewModel.ActualizarProductos.NACIONAL
                }
            )
        }
        with(bancaMovilViewModel) {
            // If there is no entry for the transfer type's method, the save call is skipped.
            transfersByMethod[navArgs.datosTransferencia.tipoTransferencia.metodo]
                ?.save(app.applicationContext, navArgs.datosTransferencia, clearOnly = true)
        }
        // The third argument is true exactly when the host is not MainActivity. uuid may be null
        // when the passkey result held no UUID.
        transferenciasViewModel.iniciarRealizarTransferencia(
            bancaMovilViewModel.usuarioActual(),
            navArgs.datosTransferencia,
            hostActivity !is MainActivity,
            uuid
        )
    }
}
