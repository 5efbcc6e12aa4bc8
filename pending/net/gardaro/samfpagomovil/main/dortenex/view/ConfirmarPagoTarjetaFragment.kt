package net.gardaro.samfpagomovil.main.dortenex.view

import D6.ConfirmarPagoTarjetaFragmentArgs
import V5.LayoutIds
import V5.StringResources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.extensions.formatCardNumber
import app.extensions.setOnClick
import app.ui.binding.FragmentConfirmarPagoTarjetaBinding
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.view.attachedTo
import net.gardaro.samfpagomovil.comun.view.viewBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TERCERO_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TERCERO_OTRO_BANCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TITULAR_BANESCO
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta.Tipo.TITULAR_OTRO_BANCO
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import u0.x_2
import v2.e_2

class ConfirmarPagoTarjetaFragment : x_2() {

    private val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val pagoTarjetasViewModel: PagoTarjetasViewModel by viewModels()
    private val navArgs: ConfirmarPagoTarjetaFragmentArgs by navArgs()
    val binding: FragmentConfirmarPagoTarjetaBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain by attachedTo()

    companion object {
        const val TAG = "ConfirmarPagoTarjetaFragment"
    }

    override fun H(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_confirmar_pago_tarjeta, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {

        val datosPagoTarjeta = navArgs.datosPagoTarjeta

        val tipoPagoTarjeta = datosPagoTarjeta.tipoPagoTarjeta

        binding.apply {

            // Only the prepaid holder recharge replaces this title; every other card type keeps
            // the layout's text.
            if (tipoPagoTarjeta == PREPAGADA_TITULAR_BANESCO) {
                tvRecordarPagoTarjeta.text = u(StringResources.confirmar_recarga_tarjeta_prepagada_titulo)
            }

            tvCuentaOrigen.text = datosPagoTarjeta.cuentaOrigen.formateadoUsuario()

            tvEntregaBeneficiarioBanco.text = datosPagoTarjeta.banco.nombre

            tvEntregaBeneficiarioNombreTarjeta.text = datosPagoTarjeta.nombreBeneficiario

            tvEntregaBeneficiarioIdTarjeta.text = datosPagoTarjeta.identificacion.estilizado

            // This when is used as a value over PagoTarjeta.Tipo, so it must list every type; a
            // new Tipo will not compile until it is added here.
            tvEntregaBeneficiarioNumeroTarjeta.text = when(tipoPagoTarjeta) {
                // Own Banesco cards use formateadoUsuario(), while third-party and other-bank
                // cards show the raw numero through formatCardNumber().
                PREPAGADA_TITULAR_BANESCO, TITULAR_BANESCO -> datosPagoTarjeta.tarjetaPagar.formateadoUsuario()
                TERCERO_BANESCO, TITULAR_OTRO_BANCO, TERCERO_OTRO_BANCO -> datosPagoTarjeta.tarjetaPagar.numero.formatCardNumber()
            }

            tvEntregaBeneficiarioMonto.text = datosPagoTarjeta.monto.formateadoConMoneda()

            tvDescripcion.text = datosPagoTarjeta.descripcion

            btnConfirmar.setOnClick {
                // The key is read at click time, so whatever is in the field when Confirmar is
                // pressed is what gets sent.
                val clave = txtInputClaveActual.text.toString()

                pagoTarjetasViewModel.pagarTarjeta(
                    navArgs.datosPagoTarjeta,
                    clave
                )
            }

            btnCancelar.setOnClick { e_2.n(this@ConfirmarPagoTarjetaFragment).e() }
        }

        pagoTarjetasViewModel.pagoTarjetaPrepagadaPagada.f(x()) {
            // The typed key is cleared before leaving the screen, so it is not left in the field.
            binding.txtInputClaveActual.text = null

            e_2.n(this).e()
        }

        // The first callback re-enables Confirmar and the second clears the typed key.
        pagoTarjetasViewModel.estadoPago.f(
            x(),
            LiveDataObserver(
                { binding.btnConfirmar.isEnabled = true },
                { binding.txtInputClaveActual.text = null }
            )
        )

    }

}
