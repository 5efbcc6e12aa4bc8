package app.tortalix.crear;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import app.resources2.ResourceIds;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;

/**
 * tortaLix is always null, so every instance is equal and hashCode is the constant 0.
 */
public final class CrearTortaLixAction implements androidx.navigation.NavDirections {

    public final int actionId;

    public CrearTortaLixAction() {
        this.actionId = ResourceIds.action_crearTortaLix;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // If TortaLix is neither Parcelable nor Serializable, the key is left out rather than
        // throwing.
        if (Parcelable.class.isAssignableFrom(TortaLix.class)) {
            bundle.putParcelable("tortaLix", null);
        } else if (Serializable.class.isAssignableFrom(TortaLix.class)) {
            bundle.putSerializable("tortaLix", null);
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return this.actionId;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof CrearTortaLixAction);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ActionCrearTortaLix(tortaLix=null)";
    }
}
