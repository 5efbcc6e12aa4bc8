/*
 * Starts one of two exchange loads for the first fragment: kind 0 asks for the product rule with
 * code "CVA", and any other kind loads the directory through launchLoadingByType with
 * reglaMutable, CARGAR_DIRECTORIO and ordenesMutable.
 */
package app.exchange.callbacks

import app.extensions.launchLoadingByType
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

class ExchangeLoadAction (
    private val fragment: ExchangeCompraVentaAutoFirstFragment, private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {

        when (kind) {
            0 -> {
                fragment.exchangeViewModel.consultarReglaProducto(
                    fragment.bancaMovilViewModel.usuario,
                    fragment.args.moneda,
                    "CVA"
                )
            }

            else -> {
                // The user and moneda are read now, so the lambda below uses the values current
                // when invoke runs, not any later ones.
                val model = fragment.exchangeViewModel
                val usuario = fragment.bancaMovilViewModel.usuario
                val moneda = fragment.args.moneda
                model.launchLoadingByType(
                    model.reglaMutable,
                    ExchangeViewModel.TipoSolicitud.CARGAR_DIRECTORIO,
                    model.ordenesMutable
                ) {
                    model.cargarDirectorio(usuario, moneda)
                }
            }
        }
        return Unit
    }
}
