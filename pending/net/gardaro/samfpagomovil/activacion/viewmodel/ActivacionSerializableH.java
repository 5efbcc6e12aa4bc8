/*
 * Returns the shared ObjetoActivacionSerializer instance as the kotlinx KSerializer for callers.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import kotlinx.serialization.KSerializer;

public final class ActivacionSerializableH {
    public final KSerializer serializer() {
        return ObjetoActivacionSerializer.INSTANCE;
    }
}
