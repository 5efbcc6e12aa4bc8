/*
 * Returns the shared SfsaSerializer instance as the kotlinx KSerializer for callers.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import kotlinx.serialization.KSerializer;

public final class ActivacionSerializableG {
    public final KSerializer serializer() {
        return SfsaSerializer.INSTANCE;
    }
}
