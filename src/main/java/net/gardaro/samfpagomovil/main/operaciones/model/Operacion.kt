/*
 * Base type for an operation that exposes a description, an amount and a beneficiary-affiliated
 * flag; subclasses supply these values and the Parcelable implementation.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
@Serializable
abstract class Operacion : Parcelable {

    companion object {}

    abstract val descripcion: String
    abstract val monto: Monto
    abstract val isBeneficiarioAfiliado: Boolean

    /**
     * True for any currency except BOLIVARES, so an amount in bolivars gives false; subclasses may
     * override it.
     */
    open val isMonedaExtranjera: Boolean
        get() = monto.moneda != Moneda.BOLIVARES

}
