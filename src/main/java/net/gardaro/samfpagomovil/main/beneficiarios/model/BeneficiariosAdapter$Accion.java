/*
 * Two actions, SELECCIONAR and ELIMINAR. Their entries list is built once from values(), so
 * getEntries always returns the same instance.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model;


import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum BeneficiariosAdapter$Accion {
	SELECCIONAR,
	ELIMINAR;

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
	
	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
