/*
 * Builds two ordinal-to-case tables once, when the class is initialised: one for the six Movistar
 * types and one for the four request types. Code that switches on either enum looks up
 * table[constant.ordinal()] and branches on the stored number. This keeps the case numbers
 * independent of the enums' declaration order.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class MovistarSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoMovistar;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;

    static {
        // Numbers run prepaid first, then postpaid: MOVIL_PREPAGO 1, FIJO_PREPAGO 2, TV_PREPAGO 3,
        // MOVIL_POSTPAGO 4, FIJO_POSTPAGO 5 and TV_POSTPAGO 6. Any other constant keeps 0.
        int[] movistarMap = new int[PagoServicio.TipoMovistar.values().length];
        try {
            // NoSuchFieldError is caught separately for each constant, so one missing constant
            // leaves only its own slot at 0 and initialisation continues.
            movistarMap[PagoServicio.TipoMovistar.MOVIL_PREPAGO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            movistarMap[PagoServicio.TipoMovistar.FIJO_PREPAGO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            movistarMap[PagoServicio.TipoMovistar.TV_PREPAGO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            movistarMap[PagoServicio.TipoMovistar.MOVIL_POSTPAGO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            movistarMap[PagoServicio.TipoMovistar.FIJO_POSTPAGO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            movistarMap[PagoServicio.TipoMovistar.TV_POSTPAGO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoMovistar = movistarMap;
        // For example, if CONSULTA_DEUDA has ordinal 2, then solicitudMap[2] becomes 3.
        int[] solicitudMap = new int[BribeRaViewModel.TipoSolicitud.values().length];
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
    }
}
