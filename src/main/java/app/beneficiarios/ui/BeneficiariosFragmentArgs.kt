/*
 * Holds and rebuilds the beneficiary list screen's navigation arguments: a required array of
 * beneficiaries and an optional flag that defaults to false. Because an array property would make
 * a data class compare and hash by reference, equals, hashCode and toString are overridden to work
 * on the array's contents.
 */
package app.beneficiarios.ui

import android.os.Bundle
import androidx.navigation.NavArgs
import java.util.Arrays
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

data class BeneficiariosFragmentArgs(
        val beneficiarios: Array<Beneficiario>,
        val ingresoDesdeBottomNav: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BeneficiariosFragmentArgs {
            bundle.classLoader = BeneficiariosFragmentArgs::class.java.classLoader
            val __beneficiarios : Array<Beneficiario>?
            if (bundle.containsKey("beneficiarios")) {
                // Each parcelable element is cast to Beneficiario, so an element of any other type
                // throws ClassCastException.
                __beneficiarios = bundle.getParcelableArray("beneficiarios")?.map { it as Beneficiario }?.toTypedArray()
                if (__beneficiarios == null) {
                    throw IllegalArgumentException("Argument \"beneficiarios\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"beneficiarios\" is missing and does not have an android:defaultValue")
            }
            val __ingresoDesdeBottomNav : Boolean
            // A missing flag falls back to false instead of throwing, unlike the required array.
            if (bundle.containsKey("ingresoDesdeBottomNav")) {
                __ingresoDesdeBottomNav = bundle.getBoolean("ingresoDesdeBottomNav")
            } else {
                __ingresoDesdeBottomNav = false
            }
            return BeneficiariosFragmentArgs(__beneficiarios, __ingresoDesdeBottomNav)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BeneficiariosFragmentArgs) {
            // Arrays.equals compares element by element, so two args with equal contents count as
            // equal even when the arrays are different objects.
            if (!Arrays.equals(this.beneficiarios, other.beneficiarios)) {
                return false
            }
            if (this.ingresoDesdeBottomNav != other.ingresoDesdeBottomNav) {
                return false
            }
            return true
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        // Hashes the array contents to stay consistent with equals; for example, two args with
        // equal arrays and the same flag get the same 31 * arrayHash + flagHash.
        val result = Arrays.hashCode(this.beneficiarios)
        return 31 * result + this.ingresoDesdeBottomNav.hashCode()
    }

    override fun toString(): String {
        // contentToString prints the elements instead of the array's identity.
        return "BeneficiariosFragmentArgs(beneficiarios=${this.beneficiarios.contentToString()}, ingresoDesdeBottomNav=${this.ingresoDesdeBottomNav})"
    }
}
