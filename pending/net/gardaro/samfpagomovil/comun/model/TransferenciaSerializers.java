/*
 * Hands callers the single shared ObjetoEstatusSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class TransferenciaSerializers {
    public final KSerializer serializer() {
        return ObjetoEstatusSerializer.INSTANCE;
    }
}
