/*
 * Holds the optional moneda navigation argument, which fromBundle rebuilds from a Bundle.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.comun.model.Moneda
import java.io.Serializable

data class TransferenciaTercerosMismoFragmentArgs(
    val moneda: Moneda? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(
            bundle: Bundle
        ): TransferenciaTercerosMismoFragmentArgs {
            // The class loader is set before reading so that a stored Moneda can be unmarshalled
            // with this class's loader.
            bundle.setClassLoader(TransferenciaTercerosMismoFragmentArgs::class.java.classLoader)
            return TransferenciaTercerosMismoFragmentArgs(
                if (bundle.containsKey(
                        "moneda"
                    )
                ) {
                    // The class check on Moneda runs only when the key is present, so an absent
                    // key never throws.
                    if (Parcelable::class.java.isAssignableFrom(
                            Moneda::class.java
                        ) ||
                        Serializable::class.java.isAssignableFrom(
                            Moneda::class.java
                        )
                    ) {
                        bundle.get(
                            "moneda"
                        ) as Moneda?
                    } else {
                        throw UnsupportedOperationException(
                            Moneda::class.java.name +
                                " must implement Parcelable or Serializable or must" +
                                " be an Enum."
                        )
                    }
                } else {
                    null
                }
            )
        }
    }
}
