/*
 * Exposes an activation activity as a no-argument function whose value is picked by kind.
 */
package activation.ui

import net.gardaro.samfpagomovil.activacion.ActivacionActivity

class ActivityValueProvider(
    val activity: ActivacionActivity,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.e()
            1 -> activity.i()
            else -> activity.f()
        }
    }

}
