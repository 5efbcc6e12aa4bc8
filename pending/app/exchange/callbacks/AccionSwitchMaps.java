/*
 * Builds two lookup tables at class load that turn enum ordinals into small case numbers for
 * switch statements: one over ExchangeViewModel.TipoSolicitud, one over
 * OrdenesDeCompraAdapter$Accion. Each table has one slot per enum constant. Listed constants get 1
 * or 2, and every other slot stays 0, which a switch over the table treats as matching no case.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.model.OrdenesDeCompraAdapter$Accion;
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel;

/**
 * Switch tables mapping enum ordinals to case labels.
 */
public abstract class AccionSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$OrdenesDeCompraAdapter$Accion;

    static {
        // The table is sized from values().length, so every ordinal of the enum as loaded is a
        // valid index.
        int[] tipoSolicitud = new int[ExchangeViewModel.TipoSolicitud.values().length];
        try {
            // If this constant is absent at run time, the NoSuchFieldError is swallowed and its
            // slot stays 0 rather than failing class initialization.
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CONSULTAR_ORDENES_DE_COMPRA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.DESISTIR_ORDEN_DE_COMPRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud = tipoSolicitud;
        int[] accion = new int[OrdenesDeCompraAdapter$Accion.values().length];
        try {
            accion[OrdenesDeCompraAdapter$Accion.ACEPTAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            accion[OrdenesDeCompraAdapter$Accion.DESISTIR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$OrdenesDeCompraAdapter$Accion = accion;
    }
}
