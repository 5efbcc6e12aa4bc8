/*
 * Returns, by kind, a value from the security-questions fragment's host activity: 0 gives its
 * view-model store, 1 its default factory, and any other kind its creation extras.
 */
package activacion.handlers

import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlinePreguntasDeSeguridadFragment

class PreguntasDeSeguridadViewModelGetter(
  private val fragment: ActivacionOnlinePreguntasDeSeguridadFragment,
  private val kind: Int
) : () -> Any? {
  override fun invoke(): Any? {
    return when (kind) {
      0 -> fragment.requireActivity().viewModelStore
      1 -> fragment.requireActivity().defaultViewModelProviderFactory
      else -> fragment.requireActivity().defaultViewModelCreationExtras
    }
  }
}
