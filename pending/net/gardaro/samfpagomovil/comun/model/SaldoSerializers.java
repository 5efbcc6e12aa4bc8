/*
 * Hands callers the single shared ComandoSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class SaldoSerializers {
    public final KSerializer serializer() {
        return ComandoSerializer.INSTANCE;
    }
}
