/*
 * Actions a product item can trigger, from viewing details to changing prepaid-card status. @Keep
 * stops code shrinking from removing or renaming the constants, and getEntries returns a list
 * cached from values().
 */
package net.gardaro.samfpagomovil.main.productos.model;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

@Keep
public enum ProductosAdapter$Accion {
    VER_DETALLES,
    PAGAR_TARJETA,
    COMPARTIR_CUENTA,
    MODIFICAR_ESTATUS_TPP,
    CONSULTAR_TARJETAS_PREPAGADAS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
