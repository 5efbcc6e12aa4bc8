package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostL {
    public final KSerializer serializer() {
        // Returns the existing TalneTorSerializer.INSTANCE, with no new serializer built per
        // call.
        return TalneTorSerializer.INSTANCE;
    }
}
