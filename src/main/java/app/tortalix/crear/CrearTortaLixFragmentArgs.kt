package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

data class CrearTortaLixFragmentArgs(
    val tortaLix: TortaLix?
): NavArgs {
  public companion object {
    /**
     * @param bundle containing all the arguments passed to the current fragment
     * @throws kotlin.jvm.UnsupportedOperationException if TortaLix is neither
     * Parcelable nor Serializable
     *
     * @return an Args object created with the arguments specified in the bundle
     */
        @JvmStatic
        public fun fromBundle(bundle: Bundle): CrearTortaLixFragmentArgs {
            val __tortaLix : TortaLix?
            if (bundle.containsKey("tortaLix")) {
                // This checks the declared class, not the stored value, so the exception is thrown
                // even when the key holds null.
                if (Parcelable::class.java.isAssignableFrom(TortaLix::class.java) ||
                        Serializable::class.java.isAssignableFrom(TortaLix::class.java)) {
                    // A stored null passes through the nullable cast, while a value of another
                    // type throws ClassCastException.
                    __tortaLix = bundle.get("tortaLix") as TortaLix?
                } else {
                    throw UnsupportedOperationException(TortaLix::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key is not an error; the fragment then gets a null tortaLix.
                __tortaLix = null
            }
            return CrearTortaLixFragmentArgs(__tortaLix)
        }
  }
}
