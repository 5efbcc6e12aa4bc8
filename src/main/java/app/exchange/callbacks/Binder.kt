package app.exchange.callbacks

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** The fragment's view bound by [T]'s static `bind(View)`, read anew from the current view. */
inline fun <reified T : ViewBinding> Fragment.binder(): ReadOnlyProperty<Fragment, T> {
    val bind = T::class.java.getMethod("bind", View::class.java)
    return ReadOnlyProperty { fragment, _ -> T::class.java.cast(bind.invoke(null, fragment.requireView()))!! }
}
