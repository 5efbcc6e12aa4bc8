package net.gardaro.samfpagomovil.main.operaciones.model;

import N5.P_2;

import androidx.annotation.Keep;

import F6.ProviderFactory;

import J5.KSerializer;

import Z6.l_2;

import c5.Lazy;

import c5.LazyThreadSafetyMode;

import com.google.android.gms.internal.measurement.D1_2;

import j5.EnumEntries;

import java.lang.annotation.Annotation;

@Keep
public enum TipoServicio
{
	PAGO_MOVIL("P2P"),
	BANCA_MOVIL_NACIONAL("BMN"),
	BANCA_MOVIL_EXTRANJERA("BME");

	private static final EnumEntries entries = l_2.m(values());

	/**
	 * The cached serializer uses PUBLICATION, so concurrent first calls may each build one, but
	 * only the first stored value is returned.
	 */
	public static final TipoServicioCompanionObject Companion = new TipoServicioCompanionObject();
	// Serializer is created on first use
	static final Lazy $cachedSerializer$delegate = D1_2.z( LazyThreadSafetyMode.PUBLICATION, new ProviderFactory( 26 ) );

	/**
	 * codigo is the short code kept per constant, e.g. PAGO_MOVIL carries "P2P".
	 */
	TipoServicio( String codigo)
	{
		this.codigo = codigo;
	}

	public final String getCodigo()
	{
		return codigo;
	}

	private final String codigo;

	/**
	 * The serial names array must follow values() order. Reordering constants without reordering
	 * "P2P", "BMN", "BME" pairs each constant with the wrong name.
	 */
	private static final KSerializer buildSerializer()
	{
		return P_2.d( "net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio", values(),
				new String[] { "P2P", "BMN", "BME" }, new Annotation[][] { null, null, null } );
	}

	public static KSerializer createSerializer()
	{
		return buildSerializer();
	}

	public static EnumEntries getEntries()
	{
		return entries;
	}
}
