/*
 * Returns the shared AuthenticatorSelectionSerializer instance through a companion-style
 * serializer() accessor.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyItemCompanion {

    public final KSerializer serializer() {
        return AuthenticatorSelectionSerializer.INSTANCE;
    }
}
