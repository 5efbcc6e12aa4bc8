package app.data

import json.JsonParamsBuilder
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor

/**
 * Adds the payment and its authorization to a builder; the variant changes nothing.
 */
class TalneTorJsonBuilder(val movil: TalneTor, val autorizacion: Autorizacion, val variant: Int) : (JsonParamsBuilder) -> Unit {

    override fun invoke(builder: JsonParamsBuilder) {
        when (variant) {
            0 -> {
                // The payment is added before the authorization in every variant.
                builder.addObject(movil.toJsonObject(), "talneTor")
                builder.addObject(autorizacion.aJsonObject(), "autorizacion")
            }
            else -> {
                builder.addObject(movil.toJsonObject(), "talneTor")
                builder.addObject(autorizacion.aJsonObject(), "autorizacion")
            }
        }

    }
}
