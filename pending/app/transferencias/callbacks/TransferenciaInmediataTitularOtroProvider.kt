/*
 * Returns a value chosen by kind: kinds 0 and 3 return fragment.V().i(), 1 and 4 return f(), 2 and
 * 5 return e(), and any other kind returns the fragment itself.
 */
package app.transferencias.callbacks

import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment

class TransferenciaInmediataTitularOtroProvider(private val fragment:
    TransferenciaInmediataTitularOtroFragment, private val kind: Int) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      0 -> fragment.V().i()
      1 -> fragment.V().f()
      2 -> fragment.V().e()
      3 -> fragment.V().i()
      4 -> fragment.V().f()
      5 -> fragment.V().e()
      else -> fragment
    }
}
