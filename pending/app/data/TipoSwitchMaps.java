/*
 * Builds three lookup tables, once when the class is initialised. Each table turns a
 * Beneficiario.Tipo, Transferencia.Tipo or PagoTarjeta.Tipo constant into a small case number,
 * using the constant's ordinal as the index. Each table is sized to its enum's constant count, and
 * a slot for a constant not listed here keeps the value 0, so code reading a table can take 0 to
 * mean no match.
 */
package app.data;

import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

public abstract class TipoSwitchMaps {

    /**
     * Index this table with a Beneficiario.Tipo ordinal: TRANSFERENCIA gives 1, COBRO 2, PAGO_TDC
     * 3 and PAGO_SERVICIO 4.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$dortenex$model$PagoTarjeta$Tipo;

    static {
        int[] beneficiarioMap = new int[Beneficiario.Tipo.values().length];
        // NoSuchFieldError is swallowed, so a constant missing from the loaded enum leaves its
        // slot at 0 instead of failing class initialisation.
        try {
            beneficiarioMap[Beneficiario.Tipo.TRANSFERENCIA.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            beneficiarioMap[Beneficiario.Tipo.COBRO.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            beneficiarioMap[Beneficiario.Tipo.PAGO_TDC.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            beneficiarioMap[Beneficiario.Tipo.PAGO_SERVICIO.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo = beneficiarioMap;
        // Only two Transferencia.Tipo constants get numbers here; if that enum had five constants,
        // the other three slots would stay 0.
        int[] transferenciaMap = new int[Transferencia.Tipo.values().length];
        try {
            transferenciaMap[Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            transferenciaMap[Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$net$gardaro$samfpagomovil$main$transferencias$model$Transferencia$Tipo = transferenciaMap;
        // The PagoTarjeta.Tipo constants get 1 to 4 in the order they are listed.
        int[] pagoTarjetaMap = new int[PagoTarjeta.Tipo.values().length];
        try {
            pagoTarjetaMap[PagoTarjeta.Tipo.TITULAR_BANESCO.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            pagoTarjetaMap[PagoTarjeta.Tipo.TERCERO_BANESCO.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            pagoTarjetaMap[PagoTarjeta.Tipo.TITULAR_OTRO_BANCO.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            pagoTarjetaMap[PagoTarjeta.Tipo.TERCERO_OTRO_BANCO.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$net$gardaro$samfpagomovil$main$dortenex$model$PagoTarjeta$Tipo = pagoTarjetaMap;
    }
}
