/*
 * Returns, for a fixed case index, the result of calling a member on V() inside the fragment's
 * scope: indexes 0 and 3 call i(), 1 and 4 call f(), and 2 and 5 call e(); any other index returns
 * the fragment itself.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

class ConsultaOperacionesViewGetter(val fragment: ConsultaOperacionesFragment, val caseIndex: Int) : () -> Any {
    override fun invoke(): Any = when(caseIndex) {
        0 -> with(fragment) { V().i() }
        1 -> with(fragment) { V().f() }
        2 -> with(fragment) { V().e() }
        3 -> with(fragment) { V().i() }
        4 -> with(fragment) { V().f() }
        5 -> with(fragment) { V().e() }
        else -> fragment
    }
}
