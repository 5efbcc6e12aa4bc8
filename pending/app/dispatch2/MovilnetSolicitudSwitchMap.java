/*
 * Builds two ordinal-to-case tables once, when the class is initialised. In the Movilnet table
 * only PREPAGO gets a number (1), and the request table maps its types to 1–4. Callers index a
 * table with ordinal() and switch on the stored value.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class MovilnetSolicitudSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoMovilnet;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;

    static {
        // Only PREPAGO is assigned here, so every other Movilnet constant reads 0 and matches no
        // numbered case.
        int[] movilnetMap = new int[PagoServicio.TipoMovilnet.values().length];
        try {
            movilnetMap[PagoServicio.TipoMovilnet.PREPAGO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoMovilnet = movilnetMap;
        // This is the same request table as the other maps in this package: CARGANDO 1, DIRECTORIO
        // 2, CONSULTA_DEUDA 3 and PAGO_SERVICIO 4.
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
