package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding: made from requireView() on first use, dropped when the view is
 * destroyed, so a new view gets a new binding.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    val fragment: Fragment,
    private val bind: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {
    var binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // The same observer is added on create and removed on destroy.
            private val observer = Observer<LifecycleOwner?> { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        binding = null
                    }
                })
            }

            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observeForever(observer)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(observer)
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: bind(thisRef.requireView()).also { binding = it }
}

/** The binding class's static bind(View), found by reflection. */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): FragmentViewBindingDelegate<T> =
    FragmentViewBindingDelegate(this) { view ->
        T::class.java.getMethod("bind", View::class.java).invoke(null, view) as T
    }

/** The name some fragments use for [viewBinding]. */
inline fun <reified T : ViewBinding> Fragment.binding(): FragmentViewBindingDelegate<T> = viewBinding()

/** The name TransferenciaInmediataTercerosOtroFragment uses for [FragmentViewBindingDelegate]. */
typealias ViewBindingDelegate<T> = FragmentViewBindingDelegate<T>
