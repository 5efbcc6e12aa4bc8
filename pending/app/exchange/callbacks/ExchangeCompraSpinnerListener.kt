/*
 * Reacts to spinner selections on the purchase form. Kind 0 handles the exchange-method spinner
 * and any other kind handles the source-account spinner. For a method it shows purchase limits,
 * adds the order's available amount for purchase orders, marks inactive methods with an error,
 * shows the suggested rate for exchange-desk services, switches the text watcher's formatting mode
 * and routes focus. For an account it shows the available balance. Everything is written straight
 * into fragment.binding, using fragment state such as tipo, monedaViewModel and textWatcher.
 */
package app.exchange.callbacks

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.extensions.formatAmount
import app.extensions.getHtmlText
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class ExchangeCompraSpinnerListener(private val fragment: ExchangeCompraFragment, private val kind: Int) :
    OnSpinnerItemSelectedListener {

  override fun onSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {

    when (kind) {
      0-> {
        // Any other item, such as a placeholder, goes to the else branch, which hides the method
        // details and clears the error.
        if (item is ParametrosMonedaExtranjera.MetodoCambio) {
          fragment.binding.textLimitesMetodo.visibility = View.VISIBLE
          var textoLimites: CharSequence = fragment
              .getHtmlText(
                  StringResources.limites_metodo_exchange,
                  item.limites.minimoCompra.formateadoConMoneda(),
                  item.limites.maximoCompra.formateadoConMoneda()
              )
          // En una orden de compra se agrega el monto disponible de la orden.
          if (fragment.tipo == Exchange.Tipo.ORDEN_DE_COMPRA)
            // TextUtils.concat keeps the spans of both HTML texts. paramsValor is asserted
            // non-null, so in a purchase order it must be loaded before a method is picked, or a
            // NullPointerException is thrown.
            textoLimites = TextUtils.concat(
                textoLimites, "\n",
                fragment.getHtmlText(
                    StringResources.exchange_orden_de_compra_limites_metodo_exchange,
                    fragment.monedaViewModel.paramsValor!!.montoDisponible.formateadoConMoneda()))

          fragment.binding.textLimitesMetodo.text = textoLimites
          val activo = item.isActivo

          fragment.binding.spinnerMetodo
              .run {
                // Disabling the error for an active method removes any message left by an earlier
                // inactive selection.
                isErrorEnabled = !activo
                if (!activo)
                  error = fragment
                      .getString(StringResources.exchange_compra_spinner_metodo_error_inactivo)
              }

          // Both exchange-desk variants show the suggested purchase rate; every other service
          // hides the block.
          if (item.servicioCambio.let { it == Exchange.ServicioCambio.MESA_CAMBIO || it ==
                      Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA }) {
            fragment.binding.layoutTasaPromedio.visibility = View.VISIBLE
            fragment.binding.textRangoTasaPromedio.text = fragment.getHtmlText(
                StringResources.exchange_compra_texto_rango_tasa_promedio,
                item.limites.tasaSugeridaCompra.formatAmount(true))
          } else {
            fragment.binding.layoutTasaPromedio.visibility = View.GONE
          }
          // Si cambia el formato, se vuelve a asignar el texto para que se aplique.
          fragment.textWatcher?.run {
            // Formatting is turned on only for INTERVENCION_CAMBIARIA. prevFormatting holds the
            // last mode, so the text is reset only when the mode flips. For example, going from
            // MESA_CAMBIO to INTERVENCION_CAMBIARIA flips false to true and resets once, while
            // picking INTERVENCION_CAMBIARIA again changes nothing.
            val shouldNotify = (item.servicioCambio.let { it ==
                Exchange.ServicioCambio.INTERVENCION_CAMBIARIA })
            val changed = (prevFormatting != shouldNotify)
            prevFormatting = shouldNotify
            // Setting the same text again makes the watcher run over the current content in the
            // new mode. A null from editRef is skipped.
            if (changed)
              (editRef.get() as EditText?)?.run { setText(text) }
          }
        } else {
          fragment.binding.spinnerMetodo.isErrorEnabled = false
          fragment.binding.textLimitesMetodo.visibility = View.GONE
          fragment.binding.layoutTasaPromedio.visibility = View.GONE
          // With no method selected, formatting is turned off, and the text is reset only if
          // formatting was on before.
          fragment.textWatcher?.run {
            val shouldNotify = false
            val changed = (prevFormatting != shouldNotify)
            prevFormatting = shouldNotify
            if (changed)
              (editRef.get() as EditText?)?.run { setText(text) }
          }
        }
        // Vista desde la que parte el foco según las opciones habilitadas
        val nextFocusedView =
            if (!fragment.tieneOpcionPrincipal && !fragment.tieneOpcionSecundaria)
              fragment.binding.inputMontoPesos
            else if (!fragment.tieneOpcionSecundaria)
              fragment.binding.inputLimite
            else
              fragment.binding.spinnerTipoCuenta
        // nextFocusedView is inputMontoPesos when neither option is enabled, inputLimite when only
        // the principal one is, and spinnerTipoCuenta whenever the secondary one is.
        val nextValue = nextFocusedView
        // Focus moves down to inputPrecio for both exchange-desk services and to inputMontoDivisa
        // otherwise. This includes non-method items, whose safe cast gives null, which is not in
        // the array.
        nextValue.nextFocusDownId =
        // Con mesa de cambio el foco pasa al precio
            if ((item as? ParametrosMonedaExtranjera.MetodoCambio)?.servicioCambio
                in
                arrayOf(
                    Exchange.ServicioCambio.MESA_CAMBIO,
                    Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA))
              fragment.binding.inputPrecio.id
            else
              fragment.binding.inputMontoDivisa.id
      }
      else->{
        // Other kinds treat the item as a bank account: its available balance is shown, and the
        // balance is hidden for anything else.
        if (item is CuentaBancaria) {
          fragment.binding.textSaldoCuentaOrigen.visibility = View.VISIBLE
          fragment.binding.textSaldoCuentaOrigen.text = fragment.getHtmlText(StringResources.saldo_cuenta_origen, item.saldoDisponible.formateadoConMoneda())
        }
        else {
          fragment.binding.textSaldoCuentaOrigen.visibility = View.GONE
        }
      }

    }



  }
}
