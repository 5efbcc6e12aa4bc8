/*
 * Produces a value on demand for a fixed index by either delegating to a wrapped zero-argument
 * function or, for index 25 only, inflating the splash screen layout. The index and target are set
 * once at construction, and the index decides what type the target must have. No state is kept
 * between calls, so each invoke repeats the delegation or inflation and returns a fresh result.
 */
package app.dispatch2

import android.view.View
import android.view.ViewGroup
import androidx.core.splashscreen.R

/**
 * The runtime type of target must match the index: index 25 needs a B.h_2, and every other index
 * needs a Function0.
 */
class ViewModelStoreProvider(val index: Int, val target: Any) : Function0<Any?> {

    /**
     * Runs the branch for the index and returns its value unchanged, including null when a wrapped
     * function returns null.
     */
    override fun invoke(): Any? {
            var result: Any?
            when (index) {
                0 -> {
                    // Casting to the star-projected Function0 checks only that target is a
                    // function of no arguments, and a target of any other type throws
                    // ClassCastException.
                    result = (target as Function0<*>).invoke()
                }
                1 -> {
                    result = (target as Function0<*>).invoke()
                }
                2 -> {
                    result = (target as Function0<*>).invoke()
                }
                3 -> {
                    result = (target as Function0<*>).invoke()
                }
                4 -> {
                    result = (target as Function0<*>).invoke()
                }
                5 -> {
                    result = (target as Function0<*>).invoke()
                }
                6 -> {
                    result = (target as Function0<*>).invoke()
                }
                7 -> {
                    result = (target as Function0<*>).invoke()
                }
                8 -> {
                    result = (target as Function0<*>).invoke()
                }
                9 -> {
                    result = (target as Function0<*>).invoke()
                }
                10 -> {
                    result = (target as Function0<*>).invoke()
                }
                11 -> {
                    result = (target as Function0<*>).invoke()
                }
                12 -> {
                    result = (target as Function0<*>).invoke()
                }
                13 -> {
                    result = (target as Function0<*>).invoke()
                }
                14 -> {
                    result = (target as Function0<*>).invoke()
                }
                15 -> {
                    result = (target as Function0<*>).invoke()
                }
                16 -> {
                    result = (target as Function0<*>).invoke()
                }
                17 -> {
                    result = (target as Function0<*>).invoke()
                }
                18 -> {
                    result = (target as Function0<*>).invoke()
                }
                19 -> {
                    result = (target as Function0<*>).invoke()
                }
                20 -> {
                    result = (target as Function0<*>).invoke()
                }
                21 -> {
                    result = (target as Function0<*>).invoke()
                }
                22 -> {
                    result = (target as Function0<*>).invoke()
                }
                23 -> {
                    result = (target as Function0<*>).invoke()
                }
                24 -> {
                    result = (target as Function0<*>).invoke()
                }
                // This is the only branch that does not call target as a function; it reads q from
                // the B.h_2, uses it as the context for inflation, and passes no parent. The cast
                // to ViewGroup requires the root of splash_screen_view to be a ViewGroup.
                25 -> {
                    // Inflates the splash screen view for the held activity
                    result = View.inflate((target as B.h_2).q as h.i, R.layout.splash_screen_view, null) as ViewGroup
                }
                26 -> {
                    result = (target as Function0<*>).invoke()
                }
                27 -> {
                    result = (target as Function0<*>).invoke()
                }
                28 -> {
                    result = (target as Function0<*>).invoke()
                }
                else -> {
                    // Catches every index outside 0 to 28, negatives included, and applies the
                    // same delegation as the numbered branches.
                    result = (target as Function0<*>).invoke()
                }
            }
            // A fresh object comes back on every call, because nothing caches the result.
            return result
    }

}
