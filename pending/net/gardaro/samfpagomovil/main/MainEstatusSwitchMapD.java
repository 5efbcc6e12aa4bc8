/*
 * Fills a RespuestaSAMF.Estatus lookup once in the static initializer: index EXITO.ordinal() holds
 * 1, index ERROR.ordinal() holds 2, and the remaining entries hold 0.
 */
package net.gardaro.samfpagomovil.main;

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;

public abstract class MainEstatusSwitchMapD {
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
