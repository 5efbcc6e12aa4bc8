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

import com.github.kirich1409.viewbindingpropertydelegate.viewBinding
import com.google.android.gms.internal.measurement.A1_2

import app.ui.binding.TransferConfirmBinding
import app.transferencias.callbacks.ConfirmarTransferenciaFragmentArgs
import app.transferencias.callbacks.ConfirmarTransferenciaHandler
import extensions.formatAccount20
import extensions.formatPhone
import extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.StringResources

import timeout.BaseFragmentInteractionListener

import java.util.UUID

import kotlin.properties.ReadOnlyProperty

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia.Tipo
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel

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
            // Only results carrying RESULT_KEY start a transfer. Any other result under this
            // request key is ignored.
            val tokenResult = bundle.containsKey(PasskeysViewModel.RESULT_KEY)
            if (tokenResult) {
                // API 33 added the typed getSerializable. Older releases use the untyped call with
                // a safe cast, so a value that is not a UUID becomes null.
                val token = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                }
                // The token may be null here, and the transfer still proceeds with a null UUID.
                fragment.executeTransfer(token)
            }
        }
    }

    /** Contiene el modelo de la ventana principal. */
    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * This is fragment-scoped, unlike bancaMovilViewModel, which is shared with the host activity.
     */
    private val transferenciasViewModel: TransferenciasViewModel by viewModels()

    private val passkeysViewModel: PasskeysViewModel by viewModels()

    /** Contiene los argumentos de navegación brindados por navGraph. */
    private val navArgs: ConfirmarTransferenciaFragmentArgs by navArgs()

    /** Contiene el binding del layout. */
    private val binding: TransferConfirmBinding by viewBinding(TransferConfirmBinding::bind)

    /** Contiene la actividad que aloja el fragmento. */
    private val hostActivity: BaseFragmentInteractionListener by
        ReadOnlyProperty<Fragment, BaseFragmentInteractionListener> { thisRef, _ ->
            thisRef.requireActivity() as BaseFragmentInteractionListener
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_confirmar_transferencia, container, false)

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(navArgs.datosTransferencia) transferencia@{
            // Only immediate transfers show the method row, and destino.metodo is asserted
            // non-null there.
            if (isInmediata) {
                with(binding) {
                    metodoTitulo.visibility = View.VISIBLE
                    with(metodo) {
                        visibility = View.VISIBLE
                        text = getString(this@transferencia.destino.metodo!!.idDescripcion)
                    }
                }
            }
            binding.origenCuenta.text = cuentaOrigen.formateadoUsuario()
            binding.bancoDestino.text = banco.nombre
            binding.titularCuenta.text = nombreBeneficiario
            binding.numeroCedula.text = identificacion.estilizado
            // Foreign currency takes precedence over the immediate-transfer check when choosing
            // the label.
            binding.destinoCuenta.text =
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
            // This when covers every Tipo, so adding a Tipo value will not compile until it is
            // handled here.
            binding.destino.text =
                when (tipoTransferencia) {
                    Tipo.TITULAR_BANESCO -> cuentaDestino.formateadoUsuario()
                    Tipo.TITULAR_OTRO_BANCO, Tipo.TERCERO_OTRO_BANCO -> formatAccount20(cuentaDestino.numero)
                    // For third-party transfers in foreign currency, the currency is shown instead
                    // of the destination account.
                    Tipo.TERCERO_BANESCO ->
                        if (isMonedaExtranjera) {
                            monto.moneda.formateada
                        } else {
                            formatAccount20(cuentaDestino.numero)
                        }

                    Tipo.INMEDIATA_TITULAR_OTRO_BANCO, Tipo.INMEDIATA_TERCEROS_OTRO_BANCO ->
                        when (destino) {
                            is InstrumentoInmediato.Cuenta -> formatAccount20(cuentaDestino.numero)
                            is InstrumentoInmediato.Telefono -> formatPhone(telefonoDestino)
                        }
                }
            binding.monto.text = monto.formateadoConMoneda()
            binding.motivo.text = descripcion
        }
        binding.buttonCancelar.setOnClick(ConfirmarTransferenciaHandler(this, 0))
        binding.buttonContinuar.setOnClick(ConfirmarTransferenciaHandler(this, 2))
        // Observers are tied to viewLifecycleOwner. They stop when the view is destroyed and are
        // not duplicated when it is recreated.
        transferenciasViewModel.solicitud.observe(
            viewLifecycleOwner,
            Observer(ConfirmarTransferenciaHandler(this, 3))
        )
        transferenciasViewModel.resultado.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 4), ConfirmarTransferenciaHandler(this, 5))
        )
        passkeysViewModel.validarOperacionResultadoView.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 6), ConfirmarTransferenciaHandler(this, 7))
        )
        transferenciasViewModel.operacion.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 8), ConfirmarTransferenciaHandler(this, 9))
        )
        transferenciasViewModel.transferenciaActual.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 10), ConfirmarTransferenciaHandler(this, 1))
        )
        // The listener is registered on the parent fragment manager and lives only as long as this
        // view. The passkey result with its UUID arrives through it.
        parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) {
                requestKey, bundle ->
            onUuidResult(this, requestKey, bundle)
        }
    }

    private fun executeTransfer(uuid: UUID?) {
        // The button is disabled first so another tap cannot start a second transfer while this
        // one runs. Nothing here enables it again.
        binding.buttonContinuar.isEnabled = false
        (hostActivity as? MainActivity)?.let {
            // Products are refreshed only when the host is MainActivity. The foreign or national
            // list is chosen by the transfer's currency.
            bancaMovilViewModel.actualizarProductos(
                if (navArgs.datosTransferencia.monto.moneda.isExtranjera) {
                    BancaMovilActivityViewModel.ActualizarProductos.EXTRANJEROS
                } else {
                    BancaMovilActivityViewModel.ActualizarProductos.NACIONALES
                }
            )
        }
        with(bancaMovilViewModel) {
            // When transfersByMethod has no entry for this method, nothing is saved. The record is
            // marked as sent before the transfer request is issued.
            transfersByMethod[navArgs.datosTransferencia.tipoTransferencia.metodo]
                ?.save(application.applicationContext, navArgs.datosTransferencia, isSent = true)
        }
        // The third argument is true whenever the host is not MainActivity.
        transferenciasViewModel.iniciarRealizarTransferencia(
            bancaMovilViewModel.usuarioActual(),
            navArgs.datosTransferencia,
            hostActivity !is MainActivity,
            uuid
        )
    }
}
