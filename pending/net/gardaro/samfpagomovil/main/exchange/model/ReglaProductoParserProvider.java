/*
 * Each call to invoke fetches the child serializers of ReglaProducto.ObjetoParser afresh.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

import functions.Function0;

public final class ReglaProductoParserProvider implements Function0 {

	@Override
	public final Object invoke() {
		return ReglaProducto.ObjetoParser.childSerializers();
	}
}
