/*
 * Returns the RelyingPartySerializer2 singleton, read from its lowercase instance field, through
 * serializer().
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyRequestCompanion {

    public final KSerializer serializer() {
        return RelyingPartySerializer2.instance;
    }
}
