/*
 * Navigation action that carries a ConsultaOperaciones to the list destination. Each read of
 * arguments builds a new Bundle with the query under the key consultaOperaciones, which
 * ListaOperacionesFragmentArgs.fromBundle reads back.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones

data class ActionIrListaConsultaOperaciones(val consultaOperaciones: ConsultaOperaciones) : NavDirections {

    override val arguments: Bundle
        get() {
            return Bundle().apply {
                val consulta = consultaOperaciones
                // The test is on the declared class, not the instance, so one branch is fixed for
                // the type, and Parcelable wins if both interfaces are implemented.
                if (Parcelable::class.java.isAssignableFrom(ConsultaOperaciones::class.java)) {
                    putParcelable("consultaOperaciones", consulta as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ConsultaOperaciones::class.java)) {
                    putSerializable("consultaOperaciones", consulta as Serializable)
                } else throw UnsupportedOperationException(
                    "${ConsultaOperaciones::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }

    /**
     * The navigation graph action id that NavController resolves to the target destination.
     */
    override val actionId: Int = R.id.action_irListaConsultaOperaciones
}
