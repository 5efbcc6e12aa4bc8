/*
 * Returns a value chosen by caseIndex: 0, 1 and 2 call i(), f() and e() on the fragment's V()
 * result, and any other index returns the fragment itself.
 */
package app.dortenex.ui

import net.gardaro.samfpagomovil.main.dortenex.view.ConfirmarPagoTarjetaFragment

class ConfirmarPagoTarjetaFragmentProvider(val fragment: ConfirmarPagoTarjetaFragment, val caseIndex: Int) : Function0<Any?> { override operator fun invoke(): Any? { return when (caseIndex) {

        0 -> fragment.V().i()

        1 -> fragment.V().f()

        2 -> fragment.V().e()
        else -> fragment
    }

        }}
