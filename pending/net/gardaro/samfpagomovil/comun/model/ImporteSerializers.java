/*
 * Hands callers the single shared PasskeySerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class ImporteSerializers {
    public final KSerializer serializer() {
        return PasskeySerializer.INSTANCE;
    }
}
