/*
 * Built once at class load, this table maps each StatusCandado ordinal to a small case number that
 * switch statements index into: NO_PERMITIDO gives 1, INACTIVO 2 and ACTIVO 3. Any other constant
 * keeps 0.
 */
package net.gardaro.samfpagomovil.main.productos.model;

// Ordinal-to-case lookup for switches over StatusCandado.
public abstract class CandadoStatusMapping {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$TarjetaPrepagada$StatusCandado;

    static {
        int[] mapping = new int[TarjetaPrepagada.StatusCandado.values().length];
        // If a constant is missing at run time, its try block fails alone and that slot stays 0,
        // which sends the switch to its default branch.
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
