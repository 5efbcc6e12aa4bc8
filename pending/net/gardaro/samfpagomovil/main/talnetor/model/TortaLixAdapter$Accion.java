/*
 * Two frequent-payment adapter actions; $ENTRIES is made once from values() through j7.a_2.v, and
 * getEntries returns that same object.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.annotation.Keep;

import enums.EnumEntries;

/**
 * Constantes para las acciones disponibles del adaptador.
 */
@Keep
public enum TortaLixAdapter$Accion {
    REALIZAR_PAGO,
    ELIMINAR_PAGO_FRECUENTE;

    private static final EnumEntries $ENTRIES = j7.a_2.v(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
