package delegate

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment's host activity seen as the interface [type]; reading it throws when the host does
 * not implement that interface.
 */
class ActivityResultOutcome<T : Any>(private val type: Class<T>) : ReadOnlyProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        type.cast(thisRef.requireActivity())!!
}

/** The host activity as [T], for fragments that write `by activity()`. */
inline fun <reified T : Any> Fragment.activity(): ActivityResultOutcome<T> = ActivityResultOutcome(T::class.java)
