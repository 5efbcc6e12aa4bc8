/*
 * Returns the shared SaolSerializer instance as the kotlinx KSerializer for callers.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import kotlinx.serialization.KSerializer;

public final class ActivacionSerializableE {
    public final KSerializer serializer() {
        return SaolSerializer.INSTANCE;
    }
}
