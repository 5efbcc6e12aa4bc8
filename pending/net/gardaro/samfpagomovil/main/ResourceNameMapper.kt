/*
 * Turns a value into display text from the app's string resources. The kind fixed at construction
 * picks the type the argument is cast to and which resource id field is read, then the application
 * context resolves that id. Any kind other than 0 to 3 falls to the foreign-currency exchange
 * method case.
 */
package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

// kind indica el tipo del elemento cuyo nombre se obtiene de los recursos.
internal class ResourceNameMapper(
        private val viewModel: BancaMovilActivityViewModel,
        private val kind: Int
) : (Any?) -> String {

    /**
     * A null argument, or one whose type does not match kind, makes the cast throw before any
     * resource is looked up.
     */
    override fun invoke(p: Any?): String =
        when (kind) {
            0 -> (p as PagoServicio.TipoMovistar).let { viewModel.app.applicationContext.getString(it.idNombre) }
            1 -> (p as Tarjeta.Tipo).let { viewModel.app.applicationContext.getString(it.idNombre) }
            2 -> (p as Metodo).let { viewModel.app.applicationContext.getString(it.idDescripcion) }
            3 -> (p as Cobro.MetodoAprobacion).let { viewModel.app.applicationContext.getString(it.idDescripcion) }
            else -> (p as ParametrosMonedaExtranjera.MetodoCambio).let {
                viewModel.app.applicationContext.getString(it.servicioCambio.nombreRes)
            }
        }

}
