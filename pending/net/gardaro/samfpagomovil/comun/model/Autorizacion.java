package net.gardaro.samfpagomovil.comun.model;

import android.os.Parcelable;

import c5.Lazy;
import c5.LazyThreadSafetyMode;

import L5.SerialDescriptor;

import M5.CompositeEncoder;

import O5.Json;
import O5.JsonObject;

import com.google.android.gms.internal.measurement.D1_2;
import com.google.android.gms.internal.measurement.f2_2;

public abstract class Autorizacion implements Parcelable {
    private static final String NOMBRE_BIOAUTH = "BIOAUTH";
    private static final String NOMBRE_NINGUNA = "NONE";
    private static final String NOMBRE_PASSKEY = "PASSKEY";
    private static final String NOMBRE_PASSWORD = "PASSWORD";
    public static final SesionSerializers Companion = new SesionSerializers();
    /**
     * Built once when the class loads and shared by every aJsonObject call.
     */
    private static final Json JSON_AUTORIZACION = f2_2.a(b6.q_2.f_2, new ConfiguracionJsonAutorizacion());
    static final Lazy $cachedSerializer$delegate = D1_2.z(LazyThreadSafetyMode.PUBLICATION, new ModelSerializerFactory(1));

    public static final void write$Self(
            Autorizacion self,
            CompositeEncoder output,
            SerialDescriptor serialDesc) {
    }

    /**
     * Encodes this value with the shared Json settings and the cached class serializer, and the
     * result is taken as a JSON object.
     */
    public final JsonObject aJsonObject() {
        Json json = JSON_AUTORIZACION;
        return O5.n_2.d(json.encodeToJsonElement(Companion.serializer(), this));
    }
}
