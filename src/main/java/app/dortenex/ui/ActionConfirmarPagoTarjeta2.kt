/*
 * Navigation directions that carry a PagoTarjeta and an Int title to the action
 * ResourceIds.action_confirmarPagoTarjetaTercerosOtro. The arguments bundle is rebuilt on each
 * read under the keys datosPagoTarjeta and titulo, and equality and hashing use those same two
 * values.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import app.resources2.ResourceIds

class ActionConfirmarPagoTarjeta2(datosPagoTarjetaValue : PagoTarjeta, titulo : Int) :
    NavDirections {
    public val datosPagoTarjeta : PagoTarjeta
    public val titulo : Int
    public override val actionId: Int
    init {
        datosPagoTarjeta  = datosPagoTarjetaValue
        this.titulo  = titulo
        actionId=ResourceIds.action_confirmarPagoTarjetaTercerosOtro
    }

    override val arguments : Bundle
        get() {
            val result = Bundle()
            // The test is on the declared class PagoTarjeta, not on the instance, so every object
            // takes the same branch. Parcelable is tried before Serializable, and a class that is
            // neither makes each read of arguments throw.
            if (Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putParcelable("datosPagoTarjeta", this.datosPagoTarjeta as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putSerializable("datosPagoTarjeta",
                    this.datosPagoTarjeta as Serializable)
            } else {
                throw UnsupportedOperationException(PagoTarjeta::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
                );
            }
            result.putInt("titulo", this.titulo)
            return result
        }

    override fun equals(other : Any?) : Boolean {
        if (this === other) {
            return true
        }
        if (other !is ActionConfirmarPagoTarjeta2) {
            return false
        }
        if (this.datosPagoTarjeta != other.datosPagoTarjeta) {
            return false
        }
        if (this.titulo != other.titulo) {
            return false
        }
        return true
    }

    override fun hashCode() : Int {
        // Standard 31-based combination: a payment hash of 2 and a titulo of 5 give 31 * 2 + 5 =
        // 67, since an Int hashes to itself.
        var result : Int = this.datosPagoTarjeta.hashCode()
        result = 31 * result + this.titulo.hashCode()
        return result
    }

    override fun toString() : String {
        return "ActionConfirmarPagoTarjetaTercerosOtro(" + "datosPagoTarjeta=" +
                this.datosPagoTarjeta + ", " + "titulo=" + this.titulo + ")"
    }
}
