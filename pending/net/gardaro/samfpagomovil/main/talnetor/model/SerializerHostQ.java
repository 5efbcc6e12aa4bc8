package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostQ {
    public final KSerializer serializer() {
        // Returns the existing TalneTorVentaSerializer.INSTANCE, with no new serializer built per
        // call.
        return TalneTorVentaSerializer.INSTANCE;
    }
}
