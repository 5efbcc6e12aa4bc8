package app.navigation

import F0.w_2

// True when the key is not among the source's keys; both variants run the same check.
class KeyAbsentPredicate(val source: w_2, val variant: Int) : (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        val contains = when (variant) {
            // The key collection is fetched from source on every call, never kept in this object.
            0 -> source.b().contains(key)
            else -> source.b().contains(key)
        }
        return !contains
    }
}
