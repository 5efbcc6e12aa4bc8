/*
 * Hands out the shared AuxiliarySerializerG instance as the serializer on every call.
 */
package net.gardaro.samfpagomovil.main.bribera.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostServicios {
    public final KSerializer serializer() {
        return AuxiliarySerializerG.INSTANCE;
    }
}
