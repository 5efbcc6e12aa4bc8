/*
 * Returns the shared UserSerializer instance through a companion-style serializer() accessor
 * method.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyResponseCompanion {

    public final KSerializer serializer() {
        return UserSerializer.INSTANCE;
    }
}
