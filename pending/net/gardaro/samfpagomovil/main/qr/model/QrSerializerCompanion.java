/*
 * Returns the shared EscaneoSerializer instance through a companion-style serializer() accessor
 * method.
 */
package net.gardaro.samfpagomovil.main.qr.model;

import kotlinx.serialization.KSerializer;

public final class QrSerializerCompanion {

    public final KSerializer serializer() {
        return EscaneoSerializer.INSTANCE;
    }
}
