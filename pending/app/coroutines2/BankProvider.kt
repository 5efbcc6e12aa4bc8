package app.coroutines2

import app.resources2.R
import net.gardaro.samfpagomovil.comun.model.Banco

class BankProvider(private val viewModel: TalneTorP2pViewModel, private val mode: Int) : () -> Any {

    override fun invoke(): Any {
        return when (mode) {
            // lista de bancos ordenada, con el banco por defecto primero
            0 -> viewModel.parametrosTalneTor.bancos.sortedBy { it.nombre }.toMutableList().apply {
                // remove drops the first equal entry and add(0) puts the default first. If the
                // default was absent, the list grows by one.
                remove(viewModel.bancoPorDefecto)
                add(0, viewModel.bancoPorDefecto)
            }
            // banco propio según los recursos de la app
            else -> Banco(
                viewModel.app.applicationContext.getString(R.string.codigo_banco),
                viewModel.app.applicationContext.getString(R.string.nombre_banco),
                true, true, true
            )
        }
    }
}
