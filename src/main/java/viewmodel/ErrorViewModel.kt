/*
 * Rebuilds ErrorActivity's navigation arguments from a Bundle by reading the SAMFException
 * parcelable stored under "samfException".
 */
package viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.error.model.SAMFException

/** ErrorActivity's arguments: the error that action_irErrorActivity hands on as "samfException". */
class ErrorViewModel(val error: SAMFException) : NavArgs {
    companion object {
        /**
         * The class loader is set before reading, and a missing entry fails at !!.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ErrorViewModel(
            BundleCompat.getParcelable(bundle.apply { classLoader = SAMFException::class.java.classLoader }, "samfException", SAMFException::class.java)!!
        )
    }
}
