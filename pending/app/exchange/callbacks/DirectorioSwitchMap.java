/*
 * Holds one table, filled once at class load, that maps request-type ordinals to case numbers:
 * CARGAR_DIRECTORIO gives 1, CONSULTAR_CLIENTES gives 2, and every other request type stays 0.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel;

/**
 * Switch table mapping enum ordinals to case labels.
 */
public abstract class DirectorioSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud;

    static {
        int[] tipoSolicitud = new int[ExchangeViewModel.TipoSolicitud.values().length];
        try {
            // A constant missing at run time only leaves its slot at 0, because the error is
            // caught.
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CARGAR_DIRECTORIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CONSULTAR_CLIENTES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud = tipoSolicitud;
    }
}
