/*
 * Returns the shared IntermedioSerializer instance through a companion-style serializer() accessor
 * method.
 */
package net.gardaro.samfpagomovil.main.servicios.model;

import kotlinx.serialization.KSerializer;

public final class ServicioDetailCompanion {

    public final KSerializer serializer() {
        return IntermedioSerializer.INSTANCE;
    }
}
