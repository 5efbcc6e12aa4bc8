package app.navigation

import F0.y_2
import I0.f

// True when the destination's key is not yet in the owner's map; both variants run the same check.
class DestinationAbsentPredicate(val owner: f, val variant: Int) : (y_2) -> Boolean {
    override fun invoke(destination: y_2): Boolean {
        val containsKey = when (variant) {
            0 -> owner.k.containsKey(destination.q.b)
            else -> owner.k.containsKey(destination.q.b)
        }
        // Negated so that true means the key is absent and false means the owner already has it.
        return !containsKey
    }
}
