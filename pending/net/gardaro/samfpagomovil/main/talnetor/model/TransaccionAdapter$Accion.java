package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.annotation.Keep;

import enums.EnumEntries;

/**
 * Constantes para las acciones disponibles del adaptador.
 */
@Keep
public enum TransaccionAdapter$Accion {
    VER_DETALLES,
    CONSULTAR_MOVIMIENTOS_MES;

    /**
     * Built once from values(); reordering the constants reorders getEntries and changes their
     * ordinals.
     */
    private static final EnumEntries $ENTRIES = j7.a_2.v(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
