/*
 * Turns one product-screen action into a no-argument function bound to a CuentasProductosFragment
 * and a Producto, and caseIndex picks the branch. Index 0 opens the prepaid-card recharge screen.
 * Index 1 asks bancaViewModel to request the product with a normal update. Index 2 wraps the
 * index-0 action and either runs it at once or passes it to an ActionDispatcher behind the "MEPR"
 * command. Any other index opens the prepaid-card modify dialog.
 */
package app.navigation2

import app.dispatch2.ActionDispatcher
import app.extensions.safeNavigate2
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment.ModificarTarjetaDialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController

class CuentasProductosAction(
    private val fragment: CuentasProductosFragment,
    private val producto: Producto,
    private val caseIndex: Int,
) : () -> Unit {

    /**
     * The two-argument form always builds the index-0 recharge action, and case 2 relies on this.
     */
    constructor(producto: Producto, fragment: CuentasProductosFragment) : this(fragment, producto, 0)

    override fun invoke() {
        when (caseIndex) {

            0 -> {

                // This smart-casts producto for the navigation argument, so a product that is not
                // a TarjetaPrepagada throws ClassCastException here.
                producto as TarjetaPrepagada

                fragment.findNavController().safeNavigate2(ActionRecargarTarjetaPrepagadaTitular(producto))

            }

            1 -> {
                fragment.bancaViewModel.solicitarProductos(
                    producto = producto,
                    actualizacionNormal = true,
                )
            }

            2 -> {

                // b is the index-0 recharge action, so both paths below end in the same
                // navigation, now or after the command.
                val b = CuentasProductosAction(producto, fragment)

                // Sin parámetros de moneda extranjera se consultan antes de continuar
                if (fragment.bancaViewModel.exchangeDescriptionStateView.d() == null) {
                    fragment.bancaViewModel.ejecutarComandoSinAccion(
                        tipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA,
                        comando = "MEPR",
                        dialogHost = fragment.mainListener() as FragmentActivity,
                        nextAction = ActionDispatcher(fragment, 8, b)
                    )
                } else {
                    b()
                }

            }

            else -> {

                // The fixed tag lets the lookup below find a dialog that is already showing, so
                // repeated taps show only one.
                val tag = CuentasProductosFragment.logTag + ":modificar_tarjeta_prepagada_dialog"

                with(fragment.parentFragmentManager) {
                    with(beginTransaction()) {
                        if (findFragmentByTag(tag) == null) {

                            addToBackStack(null)

                            ModificarTarjetaDialog().let {

                                val servicioTarjeta = ModificarTarjetaDialog.KEY_SERVICIO_TARJETA

                                val parametros = producto as TarjetaPrepagada

                                it.arguments = Bundle().apply { putParcelable(servicioTarjeta, parametros) }

                                // DialogFragment.show with a transaction adds the dialog and
                                // commits that transaction along with its back stack entry. When
                                // the tag is already present, the transaction begun above is never
                                // committed.
                                it.show(this, tag)

                            }

                        }
                    }
                }

            }

        }
    }

}
