/*
 * Indexes RespuestaSAMF.Estatus constants by ordinal into an int array of matching length, storing
 * 1 for EXITO and 2 for ERROR. The array is built once and then published through the static
 * field.
 */
package net.gardaro.samfpagomovil.main;

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;

public abstract class MainEstatusSwitchMapG {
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
