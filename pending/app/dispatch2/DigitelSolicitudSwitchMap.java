/*
 * Builds two lookup tables once, when the class is initialised. Each table turns an enum
 * constant's ordinal into a small case number: the Digitel types become 1–2 and the request types
 * become 1–4. Code that switches on these enums indexes a table with ordinal() and switches on the
 * stored number, so the case numbers stay fixed even if an enum's declaration order changes.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class DigitelSolicitudSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoDigitel;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;

    static {
        // The array has one slot per current constant, and any slot not assigned below keeps 0,
        // which matches no numbered case.
        int[] digitelMap = new int[PagoServicio.TipoDigitel.values().length];
        try {
            digitelMap[PagoServicio.TipoDigitel.PREPAGO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            digitelMap[PagoServicio.TipoDigitel.POSTPAGO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$TipoDigitel = digitelMap;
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
