/*
 * Returns a value picked by index: 0 to 2 each call a method on fragment.V(), and any other index
 * returns the fragment.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

class ReciboOperacionFragmentSupplier(val fragment: ReciboOperacionFragment, val index: Int): () -> Any? {

  override fun invoke(): Any? {
    return when (index) {
      0 -> fragment.V().i()
      1 -> fragment.V().f()
      2 -> fragment.V().e()
      else -> fragment
    }
  }
}
