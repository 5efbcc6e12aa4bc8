/*
 * Shows a summary of a card payment taken from the navigation arguments and lets the user confirm
 * or cancel it. onViewCreated fills the labels once from datosPagoTarjeta, choosing the heading
 * and the card-number format by payment type. It then wires both buttons, and the cargando and
 * resultado streams of the fragment-scoped PagoTarjetasViewModel, to ConfirmarPagoTarjetaHandler
 * instances that differ only by a numeric code.
 */
package net.gardaro.samfpagomovil.main.dortenex.view

import app.dortenex.ui.ConfirmarPagoTarjetaFragmentArgs
import app.dortenex.ui.ConfirmarPagoTarjetaHandler
import app.resources2.LayoutIds
import app.resources2.StringResources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.extensions.formatCardNumber
import app.extensions.setOnClick
import app.ui.binding.FragmentConfirmarPagoTarjetaBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TERCERO_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TERCERO_OTRO_BANCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TITULAR_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TITULAR_OTRO_BANCO
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

class ConfirmarPagoTarjetaFragment : Fragment() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    val pagoTarjetasViewModel: PagoTarjetasViewModel by viewModels()
    val navArgs: ConfirmarPagoTarjetaFragmentArgs by navArgs()
    /**
     * Binds the inflated view again on every access instead of caching it, so each use builds a
     * new binding object. Because of requireView, it throws when read before onCreateView returns
     * or after the view is destroyed.
     */
    val binding: FragmentConfirmarPagoTarjetaBinding
        get() = FragmentConfirmarPagoTarjetaBinding.bind(requireView())
    /**
     * The cast throws if the host activity does not implement OnFragmentInteractionListenerMain.
     */
    val mainActivity: OnFragmentInteractionListenerMain
        get() = requireActivity() as OnFragmentInteractionListenerMain

    companion object {
        const val TAG = "ConfirmarPagoTarjetaFragment"
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_confirmar_pago_tarjeta, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val datosPagoTarjeta = navArgs.datosPagoTarjeta

        val tipoPagoTarjeta = datosPagoTarjeta.tipoPagoTarjeta

        binding.apply {

            // Only the prepaid type replaces the heading; every other type keeps whatever text the
            // view already has.
            if (tipoPagoTarjeta == PREPAGADA_TITULAR_BANESCO) {
                tvRecordarPagoTarjeta.text = getString(StringResources.confirmar_recarga_tarjeta_prepagada_titulo)
            }

            tvCuentaOrigen.text = datosPagoTarjeta.cuentaOrigen.formateadoUsuario()

            tvEntregaBeneficiarioBanco.text = datosPagoTarjeta.banco.nombre

            tvEntregaBeneficiarioNombreTarjeta.text = datosPagoTarjeta.nombreBeneficiario

            tvEntregaBeneficiarioIdTarjeta.text = datosPagoTarjeta.identificacion.estilizado

            // PREPAGADA_TITULAR_BANESCO and TITULAR_BANESCO show the card's formateadoUsuario,
            // while the three other types format the raw numero with formatCardNumber. Being a
            // when expression without else, it must cover every Tipo, so adding a type breaks
            // compilation until the type is placed here.
            tvEntregaBeneficiarioNumeroTarjeta.text = when(tipoPagoTarjeta) {
                PREPAGADA_TITULAR_BANESCO, TITULAR_BANESCO -> datosPagoTarjeta.tarjetaPagar.formateadoUsuario()
                TERCERO_BANESCO, TITULAR_OTRO_BANCO, TERCERO_OTRO_BANCO -> datosPagoTarjeta.tarjetaPagar.numero.formatCardNumber()
            }

            tvEntregaBeneficiarioMonto.text = datosPagoTarjeta.monto.formateadoConMoneda()

            tvDescripcion.text = datosPagoTarjeta.descripcion

            // Each click builds a new handler for this fragment and invokes it with the clicked
            // view: code 1 for confirm here and code 0 for cancel below.
            btnConfirmar.setOnClickListener { ConfirmarPagoTarjetaHandler(this@ConfirmarPagoTarjetaFragment, 1)(it) }

            btnCancelar.setOnClickListener { ConfirmarPagoTarjetaHandler(this@ConfirmarPagoTarjetaFragment, 0)(it) }
        }

        // The progress while the payment runs; then its receipt, or the bank's error.
        pagoTarjetasViewModel.cargando.observe(viewLifecycleOwner) { ConfirmarPagoTarjetaHandler(this, 2)(it) }
        // A null resultado is ignored. Otherwise onSuccess returns the same Result, so exactly one
        // handler runs: code 3 with the value, or code 4 with the exception.
        pagoTarjetasViewModel.resultado.observe(viewLifecycleOwner) { resultado ->
            resultado?.onSuccess { ConfirmarPagoTarjetaHandler(this, 3)(it) }?.onFailure { ConfirmarPagoTarjetaHandler(this, 4)(it) }
        }

    }

}
