/*
 * Returns the shared OrdenDeCompraSerializer instance as this model's codec.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

import app.proto.Codec;

public final class ExchangeCompanion {

	public final Codec serializer() {
		return OrdenDeCompraSerializer.INSTANCE;
	}
}
