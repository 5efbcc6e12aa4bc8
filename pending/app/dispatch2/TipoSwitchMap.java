/*
 * Builds two ordinal-to-case tables once, when the class is initialised: one for the seventeen
 * listed service types and one for the four request types. A switch over either enum reads
 * table[constant.ordinal()] and branches on the stored number. Because of this, the case numbers
 * do not shift if the enums are reordered.
 */
package app.dispatch2;

import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

// Maps enum ordinals to switch case indices
public abstract class TipoSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$viewmodel$BribeRaViewModel$TipoSolicitud;

    static {
        // Case numbers follow the order of the statements below, not the enum's order:
        // MOVILNET_LEGACY is 1 and SAREN is 17. For example, if SAREN were the enum's first
        // constant, tipoMap[0] would be 17.
        int[] tipoMap = new int[PagoServicio.Tipo.values().length];
        try {
            // Every assignment has its own try. A constant removed from the enum raises
            // NoSuchFieldError only for its own line, so its slot stays 0 while the rest are still
            // filled.
            tipoMap[PagoServicio.Tipo.MOVILNET_LEGACY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVILNET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.CANTV.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.DIGITEL_PREPAGO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.DIGITEL_POSTPAGO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // ELECTRICIDAD gets 8. The numbering does not keep one provider's variants together:
            // the Movistar variants are spread across 3, 4 and 9 to 12.
            tipoMap[PagoServicio.Tipo.ELECTRICIDAD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_TV_PREPAGO.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.SIMPLE_TV.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.NETUNO.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.INTER_PREPAGO.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.INTER_POSTPAGO.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            tipoMap[PagoServicio.Tipo.SAREN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // The table is published only after all seventeen slots have been attempted, and this
        // final field is assigned only once, here.
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$Tipo = tipoMap;
        // This is the same four-value request table as in SolicitudSwitchMap, and each map class
        // keeps its own copy.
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
