/*
 * Returns the shared RelyingPartySerializer instance through a companion-style serializer()
 * accessor.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyModelCompanion {

    public final KSerializer serializer() {
        return RelyingPartySerializer.INSTANCE;
    }
}
