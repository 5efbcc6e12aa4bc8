/*
 * Supplies a lambda for a JsonObjectBuilder that nests the TortaLix and its Autorizacion as JSON
 * objects, each made by its own aJsonObject(), under the keys "tortaLix" and "autorizacion".
 */
package app.data

import kotlinx.serialization.json.JsonObjectBuilder
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

class TortaLixJsonBuilder(val frecuente: TortaLix, val autorizacion: Autorizacion, val variant: Int) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        // The variant value changes nothing in the output, because both branches make the same two
        // puts.
        when (variant) {
            0 -> {
                // "tortaLix" is added before "autorizacion" in every variant.
                builder.put("tortaLix", frecuente.aJsonObject())
                builder.put("autorizacion", autorizacion.aJsonObject())
            }
            else -> {
                builder.put("tortaLix", frecuente.aJsonObject())
                builder.put("autorizacion", autorizacion.aJsonObject())
            }
        }

    }
}
