/*
 * Hands out the shared ReciboBanescoPagosSerializer.INSTANCE as the serializer, with no caching of
 * its own.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import J5.KSerializer;

public final class TipoServicioCompanion
{
    public final KSerializer serializer()
    {
        return ReciboBanescoPagosSerializer.INSTANCE;
    }
}
