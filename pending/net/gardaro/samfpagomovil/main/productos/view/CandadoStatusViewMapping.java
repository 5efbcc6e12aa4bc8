/*
 * Gives the view layer its own ordinal-to-case table for StatusCandado, filled once when the class
 * loads. NO_PERMITIDO maps to 1, INACTIVO to 2 and ACTIVO to 3, and any other slot keeps 0.
 */
package net.gardaro.samfpagomovil.main.productos.view;

import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada;

// Ordinal-to-case lookup for switches over StatusCandado.
public abstract class CandadoStatusViewMapping {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$TarjetaPrepagada$StatusCandado;

    static {
        // The array is sized from values() so every ordinal is a valid index; for example, three
        // constants give indices 0 to 2.
        int[] mapping = new int[TarjetaPrepagada.StatusCandado.values().length];
        try {
            mapping[TarjetaPrepagada.StatusCandado.NO_PERMITIDO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TarjetaPrepagada.StatusCandado.INACTIVO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TarjetaPrepagada.StatusCandado.ACTIVO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$TarjetaPrepagada$StatusCandado = mapping;
    }
}
