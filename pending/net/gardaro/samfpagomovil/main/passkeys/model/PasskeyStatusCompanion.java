/*
 * Returns the shared RespuestaValidarPasskeyResponseSerializer instance from serializer(),
 * companion style, for JSON handling.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyStatusCompanion {

    public final KSerializer serializer() {
        return RespuestaValidarPasskeyResponseSerializer.INSTANCE;
    }
}
