/*
 * Returns the shared RespuestaCrearPasskeyResponseSerializer instance from serializer(), companion
 * style, for JSON encoding and decoding.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import kotlinx.serialization.KSerializer;

public final class PasskeyDetailCompanion {

    public final KSerializer serializer() {
        return RespuestaCrearPasskeyResponseSerializer.INSTANCE;
    }
}
