/*
 * Returns TipoServicio's serializer, read through getValue() on its cached delegate and cast to
 * KSerializer.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import J5.KSerializer;

public final class TipoServicioCompanionObject
{
    public final KSerializer serializer() {
        return ( KSerializer ) TipoServicio.$cachedSerializer$delegate.getValue();
    }
}
