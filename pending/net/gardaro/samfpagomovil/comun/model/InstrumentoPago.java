package net.gardaro.samfpagomovil.comun.model;

import android.os.Parcelable;

import c5.Lazy;
import c5.LazyThreadSafetyMode;

import com.google.android.gms.internal.measurement.D1_2;

import L5.SerialDescriptor;

import M5.CompositeEncoder;

public abstract class InstrumentoPago implements Parcelable {
    /**
     * Method codes are CNTA for account and CELE for phone, as the constant names say.
     */
    public static final String CODIGO_METODO_CUENTA = "CNTA";
    public static final String CODIGO_METODO_TELEFONO = "CELE";
    public static final String TAG;
    public static final InstrumentoPagoSerializers Companion;
    static final Lazy $cachedSerializer$delegate;

    static {
        TAG = "g0";
        Companion = new InstrumentoPagoSerializers();
        // The serializer is built lazily on first use in PUBLICATION mode, and the single kept
        // value is shared afterwards.
        $cachedSerializer$delegate = D1_2.z(LazyThreadSafetyMode.PUBLICATION, new ModelSerializerFactory(5));
    }

    public static final void write$Self(
            InstrumentoPago self,
            CompositeEncoder output,
            SerialDescriptor serialDesc) {
    }

    /**
     * Indica si este instrumento es igual a otro.
     */
    public abstract boolean esIgualA(InstrumentoPago other);

    public abstract InstrumentoInmediato$Metodo getMetodo();
}
