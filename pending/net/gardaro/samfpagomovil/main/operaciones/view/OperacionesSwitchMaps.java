/*
 * Builds seven lookup tables once, during class initialization, that turn an enum constant's
 * ordinal into a small case number for integer switches over operation status,
 * immediate-instrument method, service payment type, transfer type, card payment type, exchange
 * type and collection type. Each table is sized by its enum's values().length, so every ordinal is
 * a valid index, and any constant not assigned here reads as 0. Each store has its own try block
 * catching NoSuchFieldError, so a constant absent from the enum at run time leaves its slot 0
 * instead of aborting the whole initializer and the tables built after it.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato$Metodo;
import net.gardaro.samfpagomovil.main.cobros.model.Cobro;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

public abstract class OperacionesSwitchMaps {
    /**
     * Readers index each array with a constant's ordinal(); a value of 0 means that constant
     * received no case number here.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ResultadoOperacion$Status;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$dortenex$model$PagoTarjeta$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$cobros$model$Cobro$Tipo;

    static {
        int[] statusMap = new int[ResultadoOperacion.Status.values().length];
        try {
            // Case numbers follow the order of assignment, not ordinals: if EXITOSA had ordinal 2,
            // statusMap[2] would hold 1.
            statusMap[ResultadoOperacion.Status.EXITOSA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ResultadoOperacion.Status.EN_PROCESO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ResultadoOperacion.Status.FALLIDA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after all three stores, so it never holds a partly filled
        // status table.
        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ResultadoOperacion$Status = statusMap;
        // The tables are independent: a caught error affects only its own slot, and the next table
        // is still built.
        int[] metodoMap = new int[InstrumentoInmediato$Metodo.values().length];
        try {
            metodoMap[InstrumentoInmediato$Metodo.TELEFONO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            metodoMap[InstrumentoInmediato$Metodo.CUENTA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$comun$model$InstrumentoInmediato$Metodo = metodoMap;
        // Service payment types get seventeen case numbers, 1 through 17, in the order listed; a
        // Tipo constant that is not listed stays 0, a number never assigned here.
        int[] servicioMap = new int[PagoServicio.Tipo.values().length];
        try {
            servicioMap[PagoServicio.Tipo.MOVILNET_LEGACY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.CANTV.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVILNET.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.DIGITEL_PREPAGO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.DIGITEL_POSTPAGO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_TV_PREPAGO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.ELECTRICIDAD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.SIMPLE_TV.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.NETUNO.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.INTER_PREPAGO.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            servicioMap[PagoServicio.Tipo.INTER_POSTPAGO.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // SAREN takes the highest number, 17, so the largest value in this table equals the
            // count of listed types.
            servicioMap[PagoServicio.Tipo.SAREN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$bribera$model$PagoServicio$Tipo = servicioMap;
        // Transfer types get 1 to 6; the two immediate kinds take 5 and 6, after the four ordinary
        // ones.
        int[] transferenciaMap = new int[Transferencia.Tipo.values().length];
        try {
            transferenciaMap[Transferencia.Tipo.TITULAR_BANESCO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            transferenciaMap[Transferencia.Tipo.TITULAR_OTRO_BANCO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            transferenciaMap[Transferencia.Tipo.TERCERO_OTRO_BANCO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            transferenciaMap[Transferencia.Tipo.TERCERO_BANESCO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            transferenciaMap[Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            transferenciaMap[Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo = transferenciaMap;
        // Card payment types get 1 to 5, with the prepaid holder type numbered first.
        int[] tarjetaMap = new int[PagoTarjeta.Tipo.values().length];
        try {
            tarjetaMap[PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tarjetaMap[PagoTarjeta.Tipo.TITULAR_BANESCO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tarjetaMap[PagoTarjeta.Tipo.TERCERO_BANESCO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tarjetaMap[PagoTarjeta.Tipo.TITULAR_OTRO_BANCO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tarjetaMap[PagoTarjeta.Tipo.TERCERO_OTRO_BANCO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$dortenex$model$PagoTarjeta$Tipo = tarjetaMap;
        // Exchange types get 1 to 4; if the enum has exactly four constants every slot is filled,
        // while any extra constant stays 0.
        int[] exchangeMap = new int[Exchange.Tipo.values().length];
        try {
            exchangeMap[Exchange.Tipo.VENTA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            exchangeMap[Exchange.Tipo.COMPRA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            exchangeMap[Exchange.Tipo.ORDEN_DE_COMPRA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            exchangeMap[Exchange.Tipo.COMPRA_VENTA_AUTO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo = exchangeMap;
        // Only one collection type receives a number, so every other Cobro.Tipo constant, if the
        // enum has more, reads 0 in this table.
        int[] cobroMap = new int[Cobro.Tipo.values().length];
        try {
            cobroMap[Cobro.Tipo.TERCEROS_OTRO_BANCO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$cobros$model$Cobro$Tipo = cobroMap;
    }

    /**
     * Only the static fields carry data; the class is abstract, so this constructor runs only
     * through a subclass.
     */
    public OperacionesSwitchMaps() {
    }
}
