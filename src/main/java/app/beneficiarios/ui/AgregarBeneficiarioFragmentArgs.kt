/*
 * Rebuilds the add-beneficiary screen's arguments from a navigation Bundle. The single beneficiary
 * argument is required and must not be null; otherwise fromBundle throws.
 */
package app.beneficiarios.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

data class AgregarBeneficiarioFragmentArgs(val beneficiario: Beneficiario) : NavArgs {
    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun fromBundle(bundle: Bundle): AgregarBeneficiarioFragmentArgs {
            // Sets the bundle's class loader to this app's loader so the stored beneficiary object
            // can be read back with its own class.
            bundle.classLoader = AgregarBeneficiarioFragmentArgs::class.java.classLoader
            val __beneficiario : Beneficiario?
            if (bundle.containsKey("beneficiario")) {
                // Reading is allowed only if Beneficiario is Parcelable or Serializable; otherwise
                // an UnsupportedOperationException is thrown even when the key is present.
                if (Parcelable::class.java.isAssignableFrom(Beneficiario::class.java) ||
                    Serializable::class.java.isAssignableFrom(Beneficiario::class.java)) {
                    __beneficiario = bundle.get("beneficiario") as Beneficiario?
                } else {
                    throw UnsupportedOperationException(Beneficiario::class.java.getName()+" must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key present with a null value is rejected just like a missing key, because the
                // property is non-null.
                if (__beneficiario == null) {
                    throw IllegalArgumentException("Argument \"beneficiario\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"beneficiario\" is missing and does not have an android:defaultValue")
            }
            return AgregarBeneficiarioFragmentArgs(__beneficiario)
        }
    }
}
