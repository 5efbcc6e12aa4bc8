/*
 * Sets up a Json builder to write the polymorphic type name under the key "tipo".
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.json.JsonBuilder

class JsonConfigurator : Function1<JsonBuilder, Unit> {
	override fun invoke(builder: JsonBuilder) {
		builder.classDiscriminator = "tipo"
	}
}
