/*
 * Hands callers the single shared BancoOperacionInmediataSerializer instance instead of creating
 * one.
 */
package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

public final class TarjetaSerializers {
    public final KSerializer serializer() {
        return BancoOperacionInmediataSerializer.INSTANCE;
    }
}
