/*
 * Returns the serializer for RespuestaSAMF.Estatus, read through its cached delegate's getValue
 * and cast to KSerializer.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model;

import J5.KSerializer;

public final class EstatusSerializers {
    public final KSerializer serializer() {
        return (KSerializer) RespuestaSAMF.Estatus.$cachedSerializer$delegate.getValue();
    }
}
