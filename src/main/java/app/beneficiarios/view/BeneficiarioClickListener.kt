/*
 * Adapts a two-argument callback into a View click handler: when invoked it reports the stored
 * beneficiary with ELIMINAR if i is 0 and with SELECCIONAR for any other value.
 */
package app.beneficiarios.view

import android.view.View
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.`BeneficiariosAdapter$Accion` as Accion

class BeneficiarioClickListener(
    private val callback: (Beneficiario, Accion) -> Unit,
    private val beneficiario: Beneficiario,
    private val i: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        when(this.i) {
            0 -> {
                this.callback(this.beneficiario, Accion.ELIMINAR)
            }
            else -> {
                this.callback(this.beneficiario, Accion.SELECCIONAR)
            }
        }
    }
}
