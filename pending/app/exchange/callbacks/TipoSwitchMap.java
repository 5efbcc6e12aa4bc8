/*
 * Builds, at class load, a table that gives four Exchange.Tipo constants the case numbers 1 to 4
 * in the order VENTA, COMPRA, ORDEN_DE_COMPRA, COMPRA_VENTA_AUTO. Constants not listed keep 0.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.model.Exchange;

/**
 * Switch table mapping enum ordinals to case labels.
 */
public abstract class TipoSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo;

    static {
        int[] tipo = new int[Exchange.Tipo.values().length];
        try {
            // A constant absent at run time leaves its slot 0 instead of failing initialization.
            tipo[Exchange.Tipo.VENTA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipo[Exchange.Tipo.COMPRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tipo[Exchange.Tipo.ORDEN_DE_COMPRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tipo[Exchange.Tipo.COMPRA_VENTA_AUTO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo = tipo;
    }
}
