package net.gardaro.samfpagomovil.main.beneficiarios.model;

import enumutil.EnumEntriesFactory;

import androidx.annotation.Keep;

import enums.EnumEntries;

@Keep
public enum BeneficiariosAdapter$Accion {
	SELECCIONAR,
	ELIMINAR;

	private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
	
	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
