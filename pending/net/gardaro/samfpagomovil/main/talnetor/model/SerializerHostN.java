/*
 * Returns the shared ObjetoVentaSerializer instance; no serializer is built per call.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostN {
    public final KSerializer serializer() {
        return ObjetoVentaSerializer.INSTANCE;
    }
}
