/*
 * Two actions, ACEPTAR and DESISTIR. Their entries list is built once at class load, so getEntries
 * returns that same object on every call.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

import enumutil.EnumEntriesFactory;

import androidx.annotation.Keep;

import enums.EnumEntries;

@Keep
public enum OrdenesDeCompraAdapter$Accion {
	ACEPTAR,
	DESISTIR;

	private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
	
	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
