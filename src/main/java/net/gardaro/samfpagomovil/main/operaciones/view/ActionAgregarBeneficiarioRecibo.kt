/*
 * Navigation directions that carry one Beneficiario along action_agregarBeneficiarioRecibo. Each
 * read of arguments builds a new Bundle that holds it under the key "beneficiario": as a
 * Parcelable when the class implements that interface, otherwise as a Serializable.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import java.io.Serializable

data class ActionAgregarBeneficiarioRecibo(
    val beneficiario: Beneficiario
) : NavDirections {
    override val actionId: Int = R.id.action_agregarBeneficiarioRecibo

    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The test is on the Beneficiario class, not on the instance, so every call takes the
            // same branch, and Parcelable wins if both interfaces apply.
            if (Parcelable::class.java.isAssignableFrom(Beneficiario::class.java)) {
                result.putParcelable("beneficiario", this.beneficiario as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Beneficiario::class.java)) {
                result.putSerializable("beneficiario", this.beneficiario as Serializable)
            } else {
                throw UnsupportedOperationException(Beneficiario::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
}
