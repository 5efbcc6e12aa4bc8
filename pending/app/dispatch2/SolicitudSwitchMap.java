/*
 * Builds one table, once at class initialisation, that turns a request type's ordinal into a fixed
 * case number: CARGANDO 1, DIRECTORIO 2, CONSULTA_DEUDA 3 and PAGO_SERVICIO 4, with 0 for any
 * other constant.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class SolicitudSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;

    static {
        // The length follows values(), so the array has one slot per constant even if the enum
        // grows.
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
