/*
 * Returns the ResultadoOperacion.Status serializer, fetched through getValue() on its cached
 * delegate.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import J5.KSerializer;

public final class StatusCompanion
{
    public final KSerializer serializer()
    {
        return ( KSerializer ) ResultadoOperacion.Status.$cachedSerializer$delegate.getValue() ;
    }
}
