/*
 * Reads the required tipoEscaneo navigation argument of the QR scan screen from a Bundle.
 * fromBundle checks, in order, that the key is present, that TipoEscaneoQR is Parcelable or
 * Serializable, and that the value is non-null. Each failed check throws its own exception. The
 * class then compares and hashes by that single value.
 */
package app.tortalix.crear;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR;

public final class QRScanFragmentArgs implements androidx.navigation.NavArgs {

    public final TipoEscaneoQR tipoEscaneo;

    public QRScanFragmentArgs(TipoEscaneoQR tipoEscaneoQR) {
        this.tipoEscaneo = tipoEscaneoQR;
    }

    public static final QRScanFragmentArgs fromBundle(Bundle bundle) {
        // Without the app's class loader, reading a Parcelable or Serializable of an app class
        // from the Bundle can fail.
        bundle.setClassLoader(QRScanFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("tipoEscaneo")) {
            if (!Parcelable.class.isAssignableFrom(TipoEscaneoQR.class) && !Serializable.class.isAssignableFrom(TipoEscaneoQR.class)) {
                throw new UnsupportedOperationException(TipoEscaneoQR.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // Bundle.get returns the value as stored, whether it was put as Parcelable or as
            // Serializable. The cast then restores its type.
            TipoEscaneoQR tipoEscaneoQR = (TipoEscaneoQR) bundle.get("tipoEscaneo");
            if (tipoEscaneoQR != null) {
                return new QRScanFragmentArgs(tipoEscaneoQR);
            }
            throw new IllegalArgumentException("Argument \"tipoEscaneo\" is marked as non-null but was passed a null value.");
        }
        // Unlike PagosFrecuentesFragmentArgs, a missing key has no fallback here. The argument is
        // required.
        throw new IllegalArgumentException("Required argument \"tipoEscaneo\" is missing and does not have an android:defaultValue");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QRScanFragmentArgs)) {
            return false;
        }
        // Uses == rather than equals, so only the same TipoEscaneoQR reference makes two args
        // equal.
        return this.tipoEscaneo == ((QRScanFragmentArgs) obj).tipoEscaneo;
    }

    @Override
    public final int hashCode() {
        return this.tipoEscaneo.hashCode();
    }

    @Override
    public final String toString() {
        return "QRScanFragmentArgs(tipoEscaneo=" + this.tipoEscaneo + ')';
    }
}
