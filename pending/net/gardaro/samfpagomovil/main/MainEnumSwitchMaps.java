/*
 * Builds three lookup tables in the static initializer, in order, and each one turns an enum
 * constant's ordinal into a case number so that switch code can branch on it. A constant that is
 * not listed, or that is absent at run time (the NoSuchFieldError is caught), keeps the value 0.
 */
package net.gardaro.samfpagomovil.main;

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato$Metodo;
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;

public abstract class MainEnumSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ListarProductos;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$samfconexion$model$RespuestaSAMF$Estatus;

    static {
        // InstrumentoInmediato$Metodo: CUENTA becomes 1 and TELEFONO becomes 2.
        int[] metodos = new int[InstrumentoInmediato$Metodo.values().length];
        try {
            metodos[InstrumentoInmediato$Metodo.CUENTA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            metodos[InstrumentoInmediato$Metodo.TELEFONO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo = metodos;
        // ListarProductos: NACIONAL becomes 1, EXTRANJERO 2 and CREDICARD 3, so a lookup with
        // EXTRANJERO.ordinal() reads 2.
        int[] listarProductos = new int[BancaMovilActivityViewModel.ListarProductos.values().length];
        try {
            listarProductos[BancaMovilActivityViewModel.ListarProductos.NACIONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            listarProductos[BancaMovilActivityViewModel.ListarProductos.EXTRANJERO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            listarProductos[BancaMovilActivityViewModel.ListarProductos.CREDICARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ListarProductos = listarProductos;
        // RespuestaSAMF.Estatus: EXITO becomes 1 and ERROR 2; any other status reads 0 and so
        // falls to a switch's default branch.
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
