/*
 * Navigation directions for action_escanearQR_TalneTor that pass the chosen TipoEscaneoQR under
 * the key tipoEscaneo. getArguments writes it as Parcelable or Serializable, depending on which
 * interface the type implements. It throws UnsupportedOperationException if the type implements
 * neither.
 */
package app.tortalix.crear;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import app.resources2.ResourceIds;
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR;

public final class EscanearQRTalneTorAction implements androidx.navigation.NavDirections {

    public final TipoEscaneoQR tipoEscaneo;

    public final int actionId;

    public EscanearQRTalneTorAction(TipoEscaneoQR tipoEscaneoQR) {
        this.tipoEscaneo = tipoEscaneoQR;
        // The action id is fixed here, so only tipoEscaneo varies between instances.
        this.actionId = ResourceIds.action_escanearQR_TalneTor;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (Parcelable.class.isAssignableFrom(TipoEscaneoQR.class)) {
            // This branch runs only when TipoEscaneoQR is Parcelable, so the cast through Object
            // cannot fail.
            bundle.putParcelable("tipoEscaneo", (Parcelable) (Object) this.tipoEscaneo);
        } else {
            if (Serializable.class.isAssignableFrom(TipoEscaneoQR.class)) {
                bundle.putSerializable("tipoEscaneo", this.tipoEscaneo);
            } else {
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
        if (!(obj instanceof EscanearQRTalneTorAction)) {
            return false;
        }
        // Uses == rather than equals, so two actions match only when they hold the same
        // TipoEscaneoQR reference.
        return this.tipoEscaneo == ((EscanearQRTalneTorAction) obj).tipoEscaneo;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException if this action was built with a null tipoEscaneo.
        return this.tipoEscaneo.hashCode();
    }

    @Override
    public final String toString() {
        return "ActionEscanearQRTalneTor(tipoEscaneo=" + this.tipoEscaneo + ')';
    }
}
