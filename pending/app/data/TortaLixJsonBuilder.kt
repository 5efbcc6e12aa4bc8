package app.data

import json.JsonParamsBuilder
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * Adds the frequent payment and its authorization to a builder; the variant changes nothing.
 */
class TortaLixJsonBuilder(val frecuente: TortaLix, val autorizacion: Autorizacion, val variant: Int) : (JsonParamsBuilder) -> Unit {

    override fun invoke(builder: JsonParamsBuilder) {
        when (variant) {
            0 -> {
                // "tortaLix" is added before "autorizacion" in every variant.
                builder.addObject(frecuente.aJsonObject(), "tortaLix")
                builder.addObject(autorizacion.aJsonObject(), "autorizacion")
            }
            else -> {
                builder.addObject(frecuente.aJsonObject(), "tortaLix")
                builder.addObject(autorizacion.aJsonObject(), "autorizacion")
            }
        }

    }
}
