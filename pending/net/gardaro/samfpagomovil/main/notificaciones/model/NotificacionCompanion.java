/*
 * Returns the shared NotificacionSerializer instance as this model's codec.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

import app.proto.Codec;

public final class NotificacionCompanion {

	public final Codec serializer() {
		return NotificacionSerializer.INSTANCE;
	}
}
