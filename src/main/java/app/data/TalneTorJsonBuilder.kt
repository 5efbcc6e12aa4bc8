/*
 * Serves as a JsonObjectBuilder lambda that writes a TalneTor and its Autorizacion into the object
 * being built, under the keys "talneTor" and "autorizacion".
 */
package app.data

import kotlinx.serialization.json.JsonObjectBuilder
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor

class TalneTorJsonBuilder(val movil: TalneTor, val autorizacion: Autorizacion, val variant: Int) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        // Any variant writes the same two entries, and put replaces the value under an existing
        // key, so a second call on one builder still leaves one entry per key.
        when (variant) {
            0 -> {
                builder.put("talneTor", movil.toJsonObject())
                builder.put("autorizacion", autorizacion.aJsonObject())
            }
            else -> {
                builder.put("talneTor", movil.toJsonObject())
                builder.put("autorizacion", autorizacion.aJsonObject())
            }
        }

    }
}
