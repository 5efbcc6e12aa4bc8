/*
 * Turns a RespuestaSAMF.Estatus ordinal into a case number, 1 for EXITO and 2 for ERROR. Slots for
 * other constants, or for a listed constant missing at run time, stay 0.
 */
package net.gardaro.samfpagomovil.main;

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;

public abstract class MainEstatusSwitchMapB {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$samfconexion$model$RespuestaSAMF$Estatus;

    static {
        int[] estatus = new int[RespuestaSAMF.Estatus.values().length];
        try {
            estatus[RespuestaSAMF.Estatus.EXITO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            estatus[RespuestaSAMF.Estatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$comun$samfconexion$model$RespuestaSAMF$Estatus = estatus;
    }
}
