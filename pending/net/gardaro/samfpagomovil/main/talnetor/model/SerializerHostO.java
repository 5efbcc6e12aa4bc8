package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.KSerializer;

public final class SerializerHostO {
    public final KSerializer serializer() {
        // Returns the existing ResultadoTalneTorJsonSerializer.INSTANCE, with no new serializer
        // built per call.
        return ResultadoTalneTorJsonSerializer.INSTANCE;
    }
}
