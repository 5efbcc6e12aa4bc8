/*
 * Hands callers the single shared DatoSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class MovimientoSerializers {
    public final KSerializer serializer() {
        return DatoSerializer.INSTANCE;
    }
}
