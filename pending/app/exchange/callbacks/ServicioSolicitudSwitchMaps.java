/*
 * Builds two ordinal-to-case tables at class load. The first gives five Exchange.ServicioCambio
 * constants the numbers 1 to 5; the second gives two request types the numbers 1 and 2. Slots for
 * constants not listed remain 0, so a switch over these tables sends them to its default branch.
 * The request-type table assigns the same numbers as ServicioSwitchMaps, but its service table
 * lists more constants in a different order.
 */
package app.exchange.callbacks;

import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel;

/**
 * Switch tables mapping enum ordinals to case labels.
 */
public abstract class ServicioSolicitudSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$viewmodel$ExchangeViewModel$TipoSolicitud;

    static {
        int[] servicioCambio = new int[Exchange.ServicioCambio.values().length];
        try {
            // Case numbers follow the order of these assignments, not the enum ordinals. For
            // example, MESA_CAMBIO gets 3 here but 1 in ServicioSwitchMaps, so each switch must
            // read its own table.
            servicioCambio[Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MENUDEO_ORDEN_DE_COMPRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MESA_CAMBIO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MENUDEO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.INTERVENCION_CAMBIARIA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio = servicioCambio;
        // The second array is indexed by a different enum, so it is sized by that enum's own
        // values().length.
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
