/*
 * Returns Autorizacion's serializer, read through its cached delegate's getValue and cast to
 * KSerializer.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class SesionSerializers {
    public final KSerializer serializer() {
        return (KSerializer) Autorizacion.$cachedSerializer$delegate.getValue();
    }
}
