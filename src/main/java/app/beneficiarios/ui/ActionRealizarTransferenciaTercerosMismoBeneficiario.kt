/*
 * Navigation action to the third-party transfer to the same beneficiary, carrying an optional
 * currency in its argument bundle under the key "moneda".
 */
package app.beneficiarios.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda

data class ActionRealizarTransferenciaTercerosMismoBeneficiario(val moneda: Moneda?) : NavDirections {
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is checked before Serializable; if Moneda implemented neither, the bundle
            // would be returned without a "moneda" entry. A null moneda is still stored, as a null
            // value.
            if (Parcelable::class.java.isAssignableFrom(Moneda::class.java)) {
                result.putParcelable("moneda", this.moneda as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                result.putSerializable("moneda", this.moneda as Serializable?)
            }
            return result
        }

    override val actionId: Int = ResourceIds.action_realizarTransferenciaTercerosMismoBeneficiario
}
