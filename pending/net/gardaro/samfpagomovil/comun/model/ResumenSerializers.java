/*
 * Hands callers the single shared FiltroPersonaSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class ResumenSerializers {
    public final KSerializer serializer() {
        return FiltroPersonaSerializer.INSTANCE;
    }
}
