/*
 * Returns the shared ParametrosObjetoParserSerializer instance on every call, never a new one.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostI {
    public final KSerializer serializer() {
        return ParametrosObjetoParserSerializer.INSTANCE;
    }
}
