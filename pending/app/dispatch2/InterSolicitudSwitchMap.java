/*
 * Holds two ordinal-to-case tables built once when the class is initialised. The request types map
 * to 1–4, and the Inter types PREPAGO and POSTPAGO map to 1 and 2. A switch reads
 * table[constant.ordinal()] and branches on that number.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class InterSolicitudSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoInter;

    static {
        int[] solicitudMap = new int[BribeRaViewModel.TipoSolicitud.values().length];
        // Each assignment sits in its own try. A constant that is absent from the enum at run time
        // raises NoSuchFieldError, and catching it leaves only that slot at 0 instead of failing
        // class initialisation.
        try {
            solicitudMap[BribeRaViewModel.TipoSolicitud.CARGANDO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            solicitudMap[BribeRaViewModel.TipoSolicitud.DIRECTORIO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            solicitudMap[BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            solicitudMap[BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud = solicitudMap;
        // For example, if PREPAGO has ordinal 0 and POSTPAGO has ordinal 1, the finished table
        // reads {1, 2}.
        int[] interMap = new int[PagoServicio.TipoInter.values().length];
        try {
            interMap[PagoServicio.TipoInter.PREPAGO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            interMap[PagoServicio.TipoInter.POSTPAGO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoInter = interMap;
    }
}
