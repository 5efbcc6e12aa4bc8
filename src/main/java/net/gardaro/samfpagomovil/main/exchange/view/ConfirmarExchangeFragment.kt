/*
 * Fills a confirmation screen from the exchange passed in the navigation arguments, choosing each
 * label by the exchange's type. COMPRA_VENTA_AUTO differs the most: it hides the method, service,
 * destination account, derived amount and commission, shows the beneficiary, and builds the total
 * from the offer. Cancel navigates up. Confirm asks the fragment-scoped ExchangeViewModel to
 * perform the exchange for the activity's current user. The request and result LiveData are then
 * routed to ConfirmarExchangeHandler instances.
 */
package net.gardaro.samfpagomovil.main.exchange.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.exchange.callbacks.ConfirmarExchangeFragmentArgs
import app.exchange.callbacks.ConfirmarExchangeHandler
import app.extensions.formatAmount
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import app.ui.binding.FragmentConfirmarExchangeBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import viewbinding.viewBinding

class ConfirmarExchangeFragment : Fragment() {

    /**
     * Activity-scoped, so it is shared with the host activity; it supplies the current user at the
     * moment of confirmation.
     */
    private val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * Scoped to this fragment, so a pending request and its result live only as long as this
     * fragment instance.
     */
    private val exchangeViewModel by viewModels<ExchangeViewModel>()

    private val args by navArgs<ConfirmarExchangeFragmentArgs>()

    private val binding by viewBinding<FragmentConfirmarExchangeBinding>()
    /**
     * requireActivity throws if the fragment is not attached, and the cast throws if the host does
     * not implement OnFragmentInteractionListenerMain.
     */
    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    fun getMainHost() = mainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_confirmar_exchange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The whole screen is filled once from this value; nothing here re-reads it after the view
        // is created.
        val exchange = args.datosExchange

        // This when is an expression over the enum, so it must stay exhaustive, and a new Tipo
        // value needs a branch here. ORDEN_DE_COMPRA, COMPRA_CV_MESA_CAMBIO and VENTA_AUTO reuse
        // the purchase wording.
        binding.metodo.text = when (exchange.tipo) {
            Exchange.Tipo.COMPRA -> getString(R.string.confirmar_exchange_metodo_compra)
            Exchange.Tipo.VENTA -> getString(R.string.confirmar_exchange_metodo_venta)
            Exchange.Tipo.ORDEN_DE_COMPRA, Exchange.Tipo.COMPRA_CV_MESA_CAMBIO, Exchange.Tipo.VENTA_AUTO -> getString(R.string.confirmar_exchange_metodo_compra)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> ""
        }
        binding.metodo.isVisible = exchange.tipo != Exchange.Tipo.COMPRA_VENTA_AUTO

        binding.servicioCambio.text = getString(exchange.servicioCambio.nombreRes)
        binding.servicioCambio.isVisible = exchange.tipo != Exchange.Tipo.COMPRA_VENTA_AUTO

        // VENTA and COMPRA_VENTA_AUTO share one source-account label.
        binding.etiquetaCuentaOrigen.text = when (exchange.tipo) {
            Exchange.Tipo.COMPRA -> getString(R.string.confirmar_exchange_cuenta_origen_compra)
            Exchange.Tipo.VENTA -> getString(R.string.confirmar_exchange_cuenta_origen_venta_cv_auto)
            Exchange.Tipo.ORDEN_DE_COMPRA, Exchange.Tipo.COMPRA_CV_MESA_CAMBIO, Exchange.Tipo.VENTA_AUTO -> getString(R.string.confirmar_exchange_cuenta_origen_compra)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.confirmar_exchange_cuenta_origen_venta_cv_auto)
        }

        binding.cuentaOrigen.text = exchange.cuentaOrigen.formateadoUsuario()

        binding.etiquetaCuentaDestino.text = when (exchange.tipo) {
            Exchange.Tipo.COMPRA -> getString(R.string.confirmar_exchange_cuenta_destino_compra)
            Exchange.Tipo.VENTA -> getString(R.string.confirmar_exchange_cuenta_destino_venta)
            Exchange.Tipo.ORDEN_DE_COMPRA, Exchange.Tipo.COMPRA_CV_MESA_CAMBIO, Exchange.Tipo.VENTA_AUTO -> getString(R.string.confirmar_exchange_cuenta_destino_compra)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.confirmar_exchange_cuenta_nacional_compra_venta_auto)
        }

        // The destination text is set for every type, even when the next block hides it.
        binding.cuentaDestino.text = exchange.cuentaDestino.formateadoUsuario()

        if (exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
            binding.etiquetaCuentaDestino.visibility = View.GONE
            binding.cuentaDestino.visibility = View.GONE
        }

        // COMPRA_VENTA_AUTO requires datosCVA to be non-null; otherwise the !! throws a
        // NullPointerException.
        if (exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
            binding.etiquetaIdentificacionBeneficiario.visibility = View.VISIBLE
            with(binding.identificacionBeneficiario) { visibility = View.VISIBLE; text = exchange.datosCVA!!.identificacionBeneficiario.estilizado }
            binding.etiquetaNombreBeneficiario.visibility = View.VISIBLE
            with(binding.nombreBeneficiario) { visibility = View.VISIBLE; text = exchange.datosCVA!!.nombreBeneficiario }
        }

        binding.monto.text = exchange.monto.formateadoConMoneda()

        binding.etiquetaTasaCambio.text = when (exchange.tipo) {
            // For purchase-like types, the exchange-desk label is used for both MESA_CAMBIO and
            // MESA_CAMBIO_ORDEN_DE_COMPRA_CVA. For VENTA, only MESA_CAMBIO picks it. So a VENTA
            // with MESA_CAMBIO_ORDEN_DE_COMPRA_CVA gets the plain sale label.
            Exchange.Tipo.COMPRA -> if (arrayOf(Exchange.ServicioCambio.MESA_CAMBIO, Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA).contains(exchange.servicioCambio)) getString(R.string.confirmar_exchange_tasa_cambio_compra_mesa) else getString(R.string.confirmar_exchange_tasa_cambio_compra)
            Exchange.Tipo.VENTA -> if (exchange.servicioCambio == Exchange.ServicioCambio.MESA_CAMBIO) getString(R.string.confirmar_exchange_tasa_cambio_venta_mesa) else getString(R.string.confirmar_exchange_tasa_cambio_venta)
            Exchange.Tipo.ORDEN_DE_COMPRA, Exchange.Tipo.COMPRA_CV_MESA_CAMBIO, Exchange.Tipo.VENTA_AUTO -> if (arrayOf(Exchange.ServicioCambio.MESA_CAMBIO, Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA).contains(exchange.servicioCambio)) getString(R.string.confirmar_exchange_tasa_cambio_compra_mesa) else getString(R.string.confirmar_exchange_tasa_cambio_compra)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.confirmar_exchange_tasa_cambio_compra_venta_auto)
        }

        binding.tasaCambio.text = exchange.tasaCambioFormateada

        // The derived amount and commission are filled only for types that show them;
        // comisionFormateada needs the fragment's resources to build its text.
        if (exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
            binding.etiquetaMontoDerivado.visibility = View.GONE
            binding.montoDerivado.visibility = View.GONE
            binding.etiquetaComision.visibility = View.GONE
            binding.comision.visibility = View.GONE
        } else {
            binding.montoDerivado.text = exchange.montoDerivadoFormateado
            binding.comision.text = exchange.comisionFormateada(resources)
        }

        binding.etiquetaMontoTotal.text = when (exchange.tipo) {
            Exchange.Tipo.COMPRA -> getString(R.string.confirmar_exchange_monto_total_compra)
            Exchange.Tipo.VENTA -> getString(R.string.confirmar_exchange_monto_total_venta)
            Exchange.Tipo.ORDEN_DE_COMPRA, Exchange.Tipo.COMPRA_CV_MESA_CAMBIO, Exchange.Tipo.VENTA_AUTO -> getString(R.string.confirmar_exchange_monto_total_compra)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.confirmar_exchange_monto_total_compra_venta_auto)
        }

        // For COMPRA_VENTA_AUTO, oferta must be non-null. The text reads "<source currency> <offer
        // total> = <destination currency> <offer derived amount>", putting the two offer amounts
        // side by side. Every other type uses the exchange's own formatted total.
        binding.montoTotal.text =
            if (exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO)
                "${exchange.cuentaOrigen.moneda.formateada} ${exchange.oferta!!.montoTotal.valor.formatAmount(false)} = ${exchange.cuentaDestino.moneda.formateada} ${exchange.oferta!!.montoDerivado.valor.formatAmount(false)}" else exchange.montoTotalFormateado

        // Both description rows are shown or hidden by flags carried in the navigation argument,
        // not by the type.
        val debeMostrarDescripcionOrigen = args.datosExchange.debeMostrarDescripcionOrigen

        binding.etiquetaDescripcionOrigen.isVisible = debeMostrarDescripcionOrigen
        binding.descripcionOrigen.apply {
            isVisible = debeMostrarDescripcionOrigen
            text = exchange.descripcionOrigen
        }

        val debeMostrarDescripcionDestino = args.datosExchange.debeMostrarDescripcionDestino

        binding.etiquetaDescripcionDestino.isVisible = debeMostrarDescripcionDestino
        binding.descripcionDestino.apply {
            isVisible = debeMostrarDescripcionDestino
            text = exchange.descripcionDestino
        }
        // The free description is set for every type.
        with(binding.descripcion) { text = exchange.descripcion }
        if (exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
            binding.etiquetaIdentificacionBeneficiario.visibility = View.VISIBLE
            with(binding.identificacionBeneficiario) { visibility = View.VISIBLE; text = exchange.datosCVA!!.identificacionBeneficiario.estilizado }
            binding.etiquetaNombreBeneficiario.visibility = View.VISIBLE
            with(binding.nombreBeneficiario) { visibility = View.VISIBLE; text = exchange.datosCVA!!.nombreBeneficiario }
        } else {
            // Outside COMPRA_VENTA_AUTO, only the bottom padding of the description is zeroed; its
            // left, top and right padding are kept.
            with(binding.descripcion) { setPadding(paddingLeft, paddingTop, paddingRight, 0) }
        }

        // Leaves without touching the view model, so no exchange is requested.
        binding.botonCancelar.setOnClick {
            findNavController().navigateUp()
        }

        // The current user is read at tap time, not when the view was created.
        binding.botonConfirmar.setOnClick {
            exchangeViewModel.realizarExchange(bancaMovilViewModel.usuarioActual(), exchange)
        }

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again if it is recreated.
        exchangeViewModel.solicitud.observe(viewLifecycleOwner, ConfirmarExchangeHandler(this, 1))
        // consume() is cast to a nullable Result. A null event, or a null consume() return, does
        // nothing. Otherwise fold passes a success to handler 2 and a failure to handler 3.
        exchangeViewModel.exchangeState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(ConfirmarExchangeHandler(this, 2), ConfirmarExchangeHandler(this, 3))
        }
    }

    companion object {
        const val TAG = "ConfirmarExchangeFragment"
    }
}
