package net.gardaro.samfpagomovil.main.operaciones.model;

import androidx.annotation.Keep;

import Z6.l_2;

import j5.EnumEntries;

@Keep
public enum MovimientosAdapter$Tipo
{
	BANCA_MOVIL,
	BANCA_MOVIL_TDC,
	CONSULTA_OPERACIONES;

	private static final EnumEntries entries = l_2.m(values());

	public static EnumEntries getEntries()
	{
		return entries;
	}
}
