/*
 * Returns the shared ObjetoParserSerializer instance as this model's codec.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

import app.proto.Codec;

public final class ExchangeDataCompanion {

	public final Codec serializer() {
		return ObjetoParserSerializer.INSTANCE;
	}
}
