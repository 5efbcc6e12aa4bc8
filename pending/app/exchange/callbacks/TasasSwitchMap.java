/*
 * Holds one table, built at class load, in which only CONSULTAR_TASAS maps to case 1. Every other
 * request type stays 0 and so matches no case of a switch that reads this table.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel;

/**
 * Switch table mapping enum ordinals to case labels.
 */
public abstract class TasasSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud;

    static {
        int[] tipoSolicitud = new int[ExchangeViewModel.TipoSolicitud.values().length];
        try {
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CONSULTAR_TASAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud = tipoSolicitud;
    }
}
