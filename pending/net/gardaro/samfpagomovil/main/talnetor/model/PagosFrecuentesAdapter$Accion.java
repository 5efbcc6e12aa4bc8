/*
 * Declares the two actions REALIZAR_PAGO and ELIMINAR_PAGO_FRECUENTE; getEntries returns the value
 * that l_2.m builds once from values().
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.annotation.Keep;

import Z6.l_2;

import kotlin.enums.EnumEntries;

@Keep
public enum PagosFrecuentesAdapter$Accion {
    REALIZAR_PAGO,
    ELIMINAR_PAGO_FRECUENTE;

    private static final EnumEntries $ENTRIES = l_2.m(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
