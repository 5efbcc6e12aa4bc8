/*
 * Returns the shared QRSuiche7BSerializer instance through a companion-style serializer()
 * accessor.
 */
package net.gardaro.samfpagomovil.main.qr.model;

import kotlinx.serialization.KSerializer;

public final class QrCodeCompanion {

    public final KSerializer serializer() {
        return QRSuiche7BSerializer.INSTANCE;
    }
}
