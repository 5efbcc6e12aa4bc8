/*
 * Returns the shared PubKeyCredParamsSerializer instance through a companion-style serializer()
 * accessor.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyAuthCompanion {

    public final KSerializer serializer() {
        return PubKeyCredParamsSerializer.INSTANCE;
    }
}
