/*
 * Returns the single shared LimitesSerializer instance as the serializer on every call.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostA {
    public final KSerializer serializer() {
        return LimitesSerializer.INSTANCE;
    }
}
