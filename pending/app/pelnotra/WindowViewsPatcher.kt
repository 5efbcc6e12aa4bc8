/*
 * Rewrites a list held in a reflected field: mViews is read from the reflected target, passed
 * through a ViewListMapper and written back. The ResultHolder that the mapper shares is returned
 * on every path. That includes a null lookup and an exception during reflection, which is only
 * logged as a warning.
 */
package app.pelnotra

import windowhooks.ReflectionLazies
import windowhooks.ResultHolder
import viewmappers.ViewListMapper
import android.util.Log
import android.view.View
import java.lang.reflect.Field

class WindowViewsPatcher(
) : Function0<Any?> {

    // Replaces the window manager's view list with the one returned by the mapper.
    @Suppress(
        "UNCHECKED_CAST"
    )
    override fun invoke(): Any? {
        val holder = ResultHolder()
        val mapper = ViewListMapper(1, holder)
        try {
            val vm = ReflectionLazies.vm.value
            if (vm != null) {
                val mViews =
                    ReflectionLazies.mViews.value as Field?
                if (mViews != null) {
                    mViews.set(
                        vm,
                        mapper.invoke(
                            mViews.get(vm) as ArrayList<View>
                        )
                    )
                    return holder
                }
            }
            return holder
        } catch (e: Throwable) {
            Log.w(
                "WindowManagerSpy",
                e
            )
            return holder
        }
    }

    companion object {
        /**
         * A single shared instance, exposed as a static field for Java callers.
         */
        @JvmField
        val instance =
            WindowViewsPatcher()
    }
}
