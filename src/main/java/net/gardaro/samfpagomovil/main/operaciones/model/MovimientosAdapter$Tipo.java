/*
 * Lists three row kinds and keeps an EnumEntries list built once from values(). The androidx @Keep
 * annotation stops code shrinking from removing or renaming the enum.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum MovimientosAdapter$Tipo
{
	BANCA_MOVIL,
	BANCA_MOVIL_TDC,
	CONSULTA_OPERACIONES;

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries()
	{
		return entries;
	}
}
