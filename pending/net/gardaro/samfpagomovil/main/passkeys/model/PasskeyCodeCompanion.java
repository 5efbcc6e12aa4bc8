/*
 * Returns the shared ExcludeCredentialSerializer instance through a companion-style serializer()
 * accessor.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyCodeCompanion {

    public final KSerializer serializer() {
        return ExcludeCredentialSerializer.INSTANCE;
    }
}
