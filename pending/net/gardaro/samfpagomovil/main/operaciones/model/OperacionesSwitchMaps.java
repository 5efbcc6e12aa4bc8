/*
 * Fills four independent lookup tables in one static initializer, one each for
 * ConsultaOperaciones.Tipo, InstrumentoInmediato$Metodo, Transferencia.Tipo and Exchange.Tipo.
 * Each table is completed in a local array before it is stored in its final field. Every entry is
 * guarded on its own, so one absent constant does not stop the rest. The Tipo numbers here differ
 * from ConsultaTipoSwitchMap: BANESCO_PAGOS has no entry, so BANCA_MOVIL_NACIONAL is 2 here and 3
 * there.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato$Metodo;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

// Maps enum ordinals to the case numbers used by switch statements
public abstract class OperacionesSwitchMaps
{
    /**
     * PAGO_MOVIL reads 1, BANCA_MOVIL_NACIONAL 2 and BANCA_MOVIL_EXTRANJERA 3; BANESCO_PAGOS and
     * any other constant read 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo;
    /**
     * CUENTA reads 1 and TELEFONO 2; any other constant reads 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo;
    /**
     * TITULAR_BANESCO reads 1, INMEDIATA_TITULAR_OTRO_BANCO 2 and INMEDIATA_TERCEROS_OTRO_BANCO 3.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo;
    /**
     * Numbers follow the fill order below, not the ordinals: VENTA 1, COMPRA_VENTA_AUTO 2, COMPRA
     * 3, ORDEN_DE_COMPRA 4.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo;

    static
    {
        // Each array is sized by its enum's values() count, so every ordinal is in range and
        // unlisted ordinals stay 0.
        int[] tipoMapping = new int[ ConsultaOperaciones.Tipo.values().length ];

        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0.
        try
        {
            tipoMapping[ ConsultaOperaciones.Tipo.PAGO_MOVIL.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            tipoMapping[ ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            tipoMapping[ ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        // A final field can be assigned only once, so it is set after all of its entries are in
        // place.
        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo = tipoMapping;

        int[] metodoMapping = new int[ InstrumentoInmediato$Metodo.values().length ];

        try
        {
            metodoMapping[ InstrumentoInmediato$Metodo.CUENTA.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            metodoMapping[ InstrumentoInmediato$Metodo.TELEFONO.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo = metodoMapping;

        int[] transferenciaMapping = new int[ Transferencia.Tipo.values().length ];

        try
        {
            transferenciaMapping[ Transferencia.Tipo.TITULAR_BANESCO.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            transferenciaMapping[ Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            transferenciaMapping[ Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo = transferenciaMapping;

        int[] exchangeMapping = new int[ Exchange.Tipo.values().length ];

        try
        {
            exchangeMapping[ Exchange.Tipo.VENTA.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            exchangeMapping[ Exchange.Tipo.COMPRA_VENTA_AUTO.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            exchangeMapping[ Exchange.Tipo.COMPRA.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            exchangeMapping[ Exchange.Tipo.ORDEN_DE_COMPRA.ordinal() ] = 4;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo = exchangeMapping;
    }
}
