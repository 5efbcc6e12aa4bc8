/*
 * Fills, once during class initialization, a table from each ConsultaOperaciones.Tipo ordinal to a
 * case number from 1 to 4, in the listed order; any other constant stays 0.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones;

public abstract class TipoConsultaOperacionesSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo;

    static {
        // Sized by values().length so every ordinal is in range; a NoSuchFieldError on one
        // constant leaves only that slot at 0.
        int[] map = new int[ConsultaOperaciones.Tipo.values().length];
        try {
            map[ConsultaOperaciones.Tipo.PAGO_MOVIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConsultaOperaciones.Tipo.BANESCO_PAGOS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo = map;
    }

    public TipoConsultaOperacionesSwitchMap() {
    }
}
