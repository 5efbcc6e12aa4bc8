/*
 * Returns the shared ActSerializer instance as the kotlinx KSerializer for callers.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import kotlinx.serialization.KSerializer;

public final class ActivacionSerializableC {
    public final KSerializer serializer() {
        return ActSerializer.INSTANCE;
    }
}
