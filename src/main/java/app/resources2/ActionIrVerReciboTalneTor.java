/*
 * Packs a ResultadoTalneTor into navigation arguments for the action id taken from ResourceIds,
 * alongside two notification flags that are always false. equals, hashCode and toString all work
 * from that single result object, with the flags fixed in code.
 */
package app.resources2;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor;

public final class ActionIrVerReciboTalneTor implements androidx.navigation.NavDirections {
    public final ResultadoTalneTor resultadoTalneTor;
    public final int actionId;

    /**
     * The result is kept by reference, not copied, and every instance gets the same action id, so
     * instances differ only in their result.
     */
    public ActionIrVerReciboTalneTor(ResultadoTalneTor resultadoTalneTor) {
        this.resultadoTalneTor = resultadoTalneTor;
        this.actionId = ResourceIds.action_irVerReciboTalneTor;
    }

    /**
     * Each call builds a new Bundle holding the result under "resultadoTalneTor" and false under
     * both "notificarSMS" and "notificarVibracion".
     */
    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The check runs on the declared class, not on the instance, so the same branch is taken
        // on every call. The exception fires only if ResultadoTalneTor implements neither
        // Parcelable nor Serializable.
        if (Parcelable.class.isAssignableFrom(ResultadoTalneTor.class)) {
            bundle.putParcelable("resultadoTalneTor", (Parcelable) this.resultadoTalneTor);
        } else if (Serializable.class.isAssignableFrom(ResultadoTalneTor.class)) {
            bundle.putSerializable("resultadoTalneTor", (Serializable) (Object) this.resultadoTalneTor);
        } else {
            throw new UnsupportedOperationException(ResultadoTalneTor.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
        }
        bundle.putBoolean("notificarSMS", false);
        bundle.putBoolean("notificarVibracion", false);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return this.actionId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionIrVerReciboTalneTor)) {
            return false;
        }
        ActionIrVerReciboTalneTor otherAction = (ActionIrVerReciboTalneTor) other;
        // Equality depends only on resultadoTalneTor, which must be non-null for equals and
        // hashCode.
        if (this.resultadoTalneTor.equals(otherAction.resultadoTalneTor)) {
            return true;
        }
        return false;
    }

    /**
     * Boolean.hashCode(false) is 1237, so this reduces to 961 * h + 39584 for a result hash h,
     * wrapping on int overflow; a result hashing to 0 gives 39584.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(false) + (this.resultadoTalneTor.hashCode() * 31 + Boolean.hashCode(false)) * 31;
    }

    @Override
    public final String toString() {
        return "ActionIrVerReciboTalneTor(resultadoTalneTor=" + this.resultadoTalneTor + ", notificarSMS=false, notificarVibracion=false)";
    }
}
