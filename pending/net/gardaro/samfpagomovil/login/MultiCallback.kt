/*
 * Implements three callback interfaces in one class, with selector choosing both what target is
 * cast to and what each callback does. j applies window insets as padding for a LoginActivity
 * (selector 0) or a MainActivity (any other). e handles fragment results for the menu handler,
 * charge confirmation, purchase-order exchange and notification-center targets. a handles a
 * permission result for the two receipt fragments and the personal QR fragment. Each target is
 * cast unchecked, so a selector paired with the wrong target throws ClassCastException when the
 * callback fires.
 */
package net.gardaro.samfpagomovil.login

import S.t_2
import S.x0_2
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import app.dialog.DialogHelper
import extensions.getParcelableCompat
import app.dispatch2.ActionDispatcher
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.MenuDialogFragment
import net.gardaro.samfpagomovil.main.MainActionHandler
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboBanescoPagosFragment
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboOperacionFragment
import net.gardaro.samfpagomovil.main.talnetor.view.CodigoQRPersonalFragment
import app.resources2.StringResources
import u0.A_2
import u0.W_2

// Callbacks compartidos (insets, resultados de fragment y de permisos); `selector` elige el destino.
@Suppress("unused")
class MultiCallback(val selector: Int, val target: Any) : t_2,
    W_2, e.b_2<Any?> {

    /**
     * Selector 0 is the only login branch, so every other selector value casts target to
     * MainActivity here.
     */
    override fun j(view: View, insets: x0_2): x0_2 {
        when (selector) {
            0 -> {
                target as LoginActivity
                // f(655) picks which insets to read. Its fields a, c and d become left, right and
                // bottom padding below, and the view keeps its own top padding.
                val barInsets = insets.a.f(655)
                // When omitirPaddingLateral is set, the view is left untouched, but the insets are
                // still returned unchanged.
                if (!target.activityInfo.omitirPaddingLateral) {
                    view.setPadding(
                        barInsets.a,
                        view.getPaddingTop(),
                        barInsets.c,
                        barInsets.d
                    )
                }
                return insets
            }

            else -> {
                target as MainActivity
                val barInsets = insets.a.f(655)
                // The top bar always gets field b as its top padding and keeps its other three
                // paddings, whatever the flag below says.
                target.binding.topBar
                    .setPadding(
                        target.binding.topBar.getPaddingLeft(),
                        barInsets.b,
                        target.binding.topBar.getPaddingRight(),
                        target.binding.topBar.getPaddingBottom()
                    )
                // The root view gets side and bottom padding only while
                // debeVerificarCreacionPasskeysAlIniciar is false.
                if (!target.debeVerificarCreacionPasskeysAlIniciar) {
                    view.setPadding(
                        barInsets.a,
                        view.getPaddingTop(),
                        barInsets.c,
                        barInsets.d
                    )
                }
                // Unlike the login branch, this returns x0_2.b rather than the insets passed in.
                return x0_2.b
            }
        }
    }

    // region FragmentResultListener    
    override fun e(bundle: Bundle, requestKey: String) {
        // Only the else branch uses requestKey. The others read a fixed key from the bundle.
        when (selector) {
            2 -> {
                target as MainActionHandler
                // A missing or null menu item skips the handler call.
                bundle.getParcelableCompat(
                    MenuDialogFragment.dialogResultKey,
                    ElementoMenu::class.java
                )?.let { target.invoke(it) }
            }

            // ConfirmarCobroFragment
            5 -> {
                target as ConfirmarCobroFragment
                // apply returns the same datosCobro that navArgs holds, so the authorization code
                // is written into the navigation argument itself before confirmarCobro runs. The
                // !! throws NullPointerException if the result bundle lacks the key.
                val datosCobro: Cobro =
                    target.navArgs.datosCobro.apply {
                        setCodigoAutorizacion(
                            bundle.getString(ConfirmarCobroFragment.CodigoAutorizacionDialogFragment.DIALOG_RESULT_KEY)!!
                        )
                    }
                target.confirmarCobro(datosCobro)
            }

            // ExchangeOrdenesDeCompraFragment
            6 -> {
                target as ExchangeOrdenesDeCompraFragment
                bundle.getParcelableCompat(
                    ExchangeOrdenesDeCompraFragment.resultKey,
                    OrdenDeCompra::class.java
                )?.let {
                    // The chosen order goes to an ActionDispatcher built with the fragment. The
                    // host activity must be an A_2, or the cast throws.
                    target.mainViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_EXTRANJERA,
                        "DODC",
                        target.hostActivity as A_2,
                        ActionDispatcher(target, 24, it)
                    )
                }
            }

            // CentroNotificacionesFragment
            else -> {
                target as CentroNotificacionesFragment
                target.onFiltroResult(requestKey, bundle)
            }

        }
    }
    // endregion FragmentResultListener

    // region ActionCallback de permisos
    override fun a(result: Any?) {
        // result must be a non-null Boolean, or the cast in each branch throws.
        when (selector) {
            // ReciboOperacionFragment
            4 -> {
                target as ReciboOperacionFragment

                // true shares the receipt. false logs the denial and shows an error dialog whose
                // tag ends in almacenamiento_negado.
                if (result as Boolean) {
                    target.operacionViewModel.compartir(
                        target.resultadoState.recibo,
                        target.hostActivity as Context,
                        false
                    )
                } else {
                    Log.i(
                        ReciboOperacionFragment.TAG,
                        target.u(StringResources.permiso_almacenamiento_negado)
                    )
                    DialogHelper.showError(
                        target.hostActivity as A_2,
                        "${ReciboOperacionFragment.TAG}:almacenamiento_negado",
                        target.u(StringResources.permiso_almacenamiento_negado)
                    )
                }

            }

            // ReciboBanescoPagosFragment
            3 -> {
                target as ReciboBanescoPagosFragment
                if (result as Boolean) {
                    target.compartirViewModel.compartir(
                        target.navArgsViewModel.reciboBanescoPagos,
                        target.hostActivity as Context,
                        false
                    )
                } else {
                    Log.i(
                        ReciboBanescoPagosFragment.TAG,
                        target.u(StringResources.permiso_almacenamiento_negado)
                    )
                    DialogHelper.showError(
                        target.hostActivity as A_2,
                        "${ReciboBanescoPagosFragment.TAG}:almacenamiento_negado",
                        target.u(StringResources.permiso_almacenamiento_negado)
                    )
                }
            }

            // CodigoQRPersonalFragment
            else -> {
                target as CodigoQRPersonalFragment
                // A denial is ignored here, with no log and no dialog, unlike the receipt
                // branches.
                if (result as Boolean) {
                    target.onPermisoConcedido()
                }
            }

        }

    }
    // endregion ActionCallback de permisos
}
