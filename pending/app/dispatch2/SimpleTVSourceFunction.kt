/*
 * Returns, by kind, the result of one no-argument call on fragment.V(); every kind other than 0
 * and 1 shares the last call.
 */
package app.dispatch2

import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment

class SimpleTVSourceFunction(
  val fragment: PagoServicioSimpleTVFragment.PagoServicioSimpleTVCompanion,
  val kind: Int,
) : Function0<Any?> {

  override fun invoke(): Any? {
    return when (kind) {
      0 -> fragment.V().i()
      1 -> fragment.V().f()
      else -> fragment.V().e()
    }
  }
}
