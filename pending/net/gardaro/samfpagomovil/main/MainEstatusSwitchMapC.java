/*
 * Holds one int per RespuestaSAMF.Estatus constant, indexed by ordinal, so that a switch can map
 * EXITO to case 1 and ERROR to case 2. Unlisted constants stay 0 and match no case.
 */
package net.gardaro.samfpagomovil.main;

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;

public abstract class MainEstatusSwitchMapC {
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
