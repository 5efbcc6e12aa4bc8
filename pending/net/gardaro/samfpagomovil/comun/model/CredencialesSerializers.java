/*
 * Hands callers the single shared ObjetoParserSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class CredencialesSerializers {
    public final KSerializer serializer() {
        return ObjetoParserSerializer.INSTANCE;
    }
}
