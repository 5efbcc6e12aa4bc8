/*
 * Describes a navigation destination that also carries an optional name read from its inflation
 * attributes. Equality and hashing combine the base destination's values with that name, so two
 * destinations that differ only in name are not equal.
 */
package app.navigation.fragment

import android.content.Context
import android.util.AttributeSet
import app.navigation.core.NavDestination
import app.navigation.core.NavDestinationAware
import app.navigation.core.Navigator

class DialogFragmentDestination(
    navigator : Navigator<out DialogFragmentDestination>,
) : NavDestination(navigator), NavDestinationAware
{
    var name : String? = null

    override fun equals(other: Any?): Boolean
    {
        if (other === this) return true
        if (other == null || other !is DialogFragmentDestination) return false

        return super.equals(other) && name == other.name
    }

    override fun hashCode(): Int
    {
        var result = super.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun onInflate(context: Context, attrs: AttributeSet)
    {
        super.onInflate(context, attrs)

        // The attribute array is recycled right after it is read. If the attribute is absent, name
        // keeps its previous value, which is null by default.
        with (context.resources.obtainAttributes(attrs, Styleables.DialogFragmentNavigator))
        {
            getString(Styleables.DialogFragmentNavigator_android_name)?.let { name = it }

            recycle()
        }
    }
}
