/*
 * Hands callers the single shared BioAuthSerializer instance instead of creating one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class ConsultaSerializers {
    public final KSerializer serializer() {
        return BioAuthSerializer.INSTANCE;
    }
}
