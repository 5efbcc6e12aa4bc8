/*
 * Returns the shared ResultadoRechazarActivacionPasskeySerializer instance from serializer(),
 * companion style, for JSON handling.
 */
package net.gardaro.samfpagomovil.main.passkeys.viewmodel;

import kotlinx.serialization.KSerializer;

public final class PasskeysViewModelCompanion {

    public final KSerializer serializer() {
        return ResultadoRechazarActivacionPasskeySerializer.INSTANCE;
    }
}
