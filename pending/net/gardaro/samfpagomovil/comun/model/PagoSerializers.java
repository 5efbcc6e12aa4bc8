/*
 * Hands callers the single shared IntermedioSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class PagoSerializers {
    public final KSerializer serializer() {
        return IntermedioSerializer.INSTANCE;
    }
}
