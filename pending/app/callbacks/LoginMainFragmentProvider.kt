/*
 * Calls one of three methods on the fragment's V() result, chosen by caseId: ids 0 to 7 cycle
 * through i, f and e, and every other id, including negatives, calls e.
 */
package app.callbacks

import net.gardaro.samfpagomovil.login.view.LoginMainFragment

class LoginMainFragmentProvider(val fragment: LoginMainFragment, val caseId: Int) : Function0<Any> {
	override operator fun invoke(): Any = when (caseId) {
		0 -> fragment.V().i()
		1 -> fragment.V().f()
		2 -> fragment.V().e()
		3 -> fragment.V().i()
		4 -> fragment.V().f()
		5 -> fragment.V().e()
		6 -> fragment.V().i()
		7 -> fragment.V().f()
		else -> fragment.V().e()
	}
}
