package delegates

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/** A fragment's view binding, bound to its view at each read (the binding class's static bind(View)). */
inline fun <reified T : ViewBinding> Fragment.bind(): ReadOnlyProperty<Fragment, T> = ReadOnlyProperty { fragment, _ ->
    T::class.java.getMethod("bind", View::class.java).invoke(null, fragment.requireView()) as T
}

/** What the fragment's host activity provides to it, read from the activity it is attached to. */
inline fun <reified T> Fragment.dependencies(): ReadOnlyProperty<Fragment, T> = ReadOnlyProperty { fragment, _ ->
    fragment.requireActivity() as T
}
