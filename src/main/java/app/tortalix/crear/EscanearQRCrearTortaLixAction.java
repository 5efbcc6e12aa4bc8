/*
 * Navigation directions for action_escanearQR_CrearTortaLix that carry one TipoEscaneoQR under the
 * key tipoEscaneo, the same key QRScanFragmentArgs.fromBundle reads. Each call to getArguments
 * builds a new Bundle. It picks putParcelable or putSerializable by which interface TipoEscaneoQR
 * implements. equals compares tipoEscaneo with ==, and hashCode delegates to it, so equal actions
 * hash alike.
 */
package app.tortalix.crear;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import app.resources2.ResourceIds;
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR;

/**
 * Same layout as EscanearQRTalneTorAction but with action_escanearQR_CrearTortaLix. Two
 * instances with the same tipoEscaneo are equal.
 */
public final class EscanearQRCrearTortaLixAction implements androidx.navigation.NavDirections {

    /**
     * Not null-checked here. A null value makes hashCode throw NullPointerException and is written
     * as null by getArguments.
     */
    public final TipoEscaneoQR tipoEscaneo;

    public final int actionId;

    public EscanearQRCrearTortaLixAction(TipoEscaneoQR tipoEscaneoQR) {
        this.tipoEscaneo = tipoEscaneoQR;
        this.actionId = ResourceIds.action_escanearQR_CrearTortaLix;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (Parcelable.class.isAssignableFrom(TipoEscaneoQR.class)) {
            // The double cast compiles for any TipoEscaneoQR. This branch runs only when the type
            // is Parcelable, so the cast cannot fail.
            bundle.putParcelable("tipoEscaneo", (Parcelable) (Object) this.tipoEscaneo);
        } else {
            if (Serializable.class.isAssignableFrom(TipoEscaneoQR.class)) {
                bundle.putSerializable("tipoEscaneo", this.tipoEscaneo);
            } else {
                // Reached only if TipoEscaneoQR implements neither interface. The message names
                // Enum because every Java enum is Serializable.
                throw new UnsupportedOperationException(TipoEscaneoQR.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return this.actionId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EscanearQRCrearTortaLixAction)) {
            return false;
        }
        return this.tipoEscaneo == ((EscanearQRCrearTortaLixAction) obj).tipoEscaneo;
    }

    @Override
    public final int hashCode() {
        return this.tipoEscaneo.hashCode();
    }

    @Override
    public final String toString() {
        return "ActionEscanearQRCrearTortaLix(tipoEscaneo=" + this.tipoEscaneo + ')';
    }
}
