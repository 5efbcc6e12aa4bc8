/*
 * Hands callers the single shared PasswordSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class CuentaSerializers {
    public final KSerializer serializer() {
        return PasswordSerializer.INSTANCE;
    }
}
