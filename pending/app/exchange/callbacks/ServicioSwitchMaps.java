/*
 * Builds two ordinal-to-case tables at class load: MESA_CAMBIO and MENUDEO become cases 1 and 2,
 * and CONSULTAR_TASAS and CONSULTAR_REGLA_PRODUCTO likewise. Every other constant of either enum
 * keeps 0. A constant missing at run time is skipped through the caught NoSuchFieldError rather
 * than breaking class initialization.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel;

/**
 * Switch tables mapping enum ordinals to case labels.
 */
public abstract class ServicioSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud;

    static {
        int[] servicioCambio = new int[Exchange.ServicioCambio.values().length];
        try {
            servicioCambio[Exchange.ServicioCambio.MESA_CAMBIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MENUDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio = servicioCambio;
        // Kept separate from the service table because it is indexed by a different enum; sizing
        // each array by its own values().length keeps every ordinal in range.
        int[] tipoSolicitud = new int[ExchangeViewModel.TipoSolicitud.values().length];
        try {
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CONSULTAR_TASAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipoSolicitud[ExchangeViewModel.TipoSolicitud.CONSULTAR_REGLA_PRODUCTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud = tipoSolicitud;
    }
}
