/*
 * Returns the shared PorcentajesLimitePagoExternoSerializer instance on every call, never a new
 * one.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostD {
    public final KSerializer serializer() {
        return PorcentajesLimitePagoExternoSerializer.INSTANCE;
    }
}
