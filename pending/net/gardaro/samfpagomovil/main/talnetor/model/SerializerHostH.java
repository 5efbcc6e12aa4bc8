package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostH {
    public final KSerializer serializer() {
        // Returns the existing TortaLixIntermedioSerializer.INSTANCE, with no new serializer
        // built per call.
        return TortaLixIntermedioSerializer.INSTANCE;
    }
}
