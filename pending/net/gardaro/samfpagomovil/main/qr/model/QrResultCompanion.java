/*
 * Returns the shared QRUnificadoIntermedioSerializer instance through a companion-style
 * serializer() accessor method.
 */
package net.gardaro.samfpagomovil.main.qr.model;

import kotlinx.serialization.KSerializer;

public final class QrResultCompanion {

    public final KSerializer serializer() {
        return QRUnificadoIntermedioSerializer.INSTANCE;
    }
}
