/*
 * Builds four lookup arrays once, when the class loads, and each maps the ordinal of a constant in
 * one enum to a small fixed number starting at 1. Each array is sized from values(), so any
 * constant that is not named keeps 0. Each assignment sits in its own try, so a constant missing
 * at run time skips only its own entry.
 */
package app.data;

import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada;

/**
 * Mapas para conversiones enum.
 * */
public abstract class EnumSwitchMaps {
    /**
     * Indexed by Beneficiario.Tipo ordinal: TRANSFERENCIA gives 1, EXCHANGE gives 2, and any other
     * constant gives 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo;
    /**
     * Maps the Exchange.ServicioCambio ordinal to 1 through 5, in the order the static block lists
     * the constants.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio;
    /**
     * Indexed by Exchange.Tipo ordinal: VENTA 1, COMPRA 2, COMPRA_VENTA_AUTO 3, ORDEN_DE_COMPRA 4.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo;
    /**
     * Indexed by TarjetaPrepagada.StatusCandado ordinal: ACTIVO 1, INACTIVO 2, NO_PERMITIDO 3.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$TarjetaPrepagada$StatusCandado;

    static {
        int[] tipoBeneficiario = new int[Beneficiario.Tipo.values().length];
        try {
            // The slot comes from ordinal(), not from the listed order, so if TRANSFERENCIA were
            // the third constant, index 2 would hold 1.
            tipoBeneficiario[Beneficiario.Tipo.TRANSFERENCIA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // A caught NoSuchFieldError leaves that slot at 0, and the next assignment still runs.
        try {
            tipoBeneficiario[Beneficiario.Tipo.EXCHANGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The array is assigned to the field only after both of its slots are filled.
        $SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo = tipoBeneficiario;
        int[] servicioCambio = new int[Exchange.ServicioCambio.values().length];
        try {
            servicioCambio[Exchange.ServicioCambio.MESA_CAMBIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MENUDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.INTERVENCION_CAMBIARIA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            servicioCambio[Exchange.ServicioCambio.MENUDEO_ORDEN_DE_COMPRA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$ServicioCambio = servicioCambio;
        int[] tipoExchange = new int[Exchange.Tipo.values().length];
        try {
            tipoExchange[Exchange.Tipo.VENTA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tipoExchange[Exchange.Tipo.COMPRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tipoExchange[Exchange.Tipo.COMPRA_VENTA_AUTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tipoExchange[Exchange.Tipo.ORDEN_DE_COMPRA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo = tipoExchange;
        int[] statusCandado = new int[TarjetaPrepagada.StatusCandado.values().length];
        try {
            statusCandado[TarjetaPrepagada.StatusCandado.ACTIVO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusCandado[TarjetaPrepagada.StatusCandado.INACTIVO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusCandado[TarjetaPrepagada.StatusCandado.NO_PERMITIDO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$TarjetaPrepagada$StatusCandado = statusCandado;
    }
}
