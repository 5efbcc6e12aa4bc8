/*
 * Returns the shared AllowCredentialsSerializer instance through a companion-style serializer()
 * accessor.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyErrorCompanion {

    public final KSerializer serializer() {
        return AllowCredentialsSerializer.INSTANCE;
    }
}
