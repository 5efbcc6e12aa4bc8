/*
 * Navigation directions carrying one ResultadoOperacion and a fixed action id. On request they
 * pack the result into a Bundle under the key resultadoOperacion, with notificarVibracion always
 * false. equals, hashCode and toString depend only on the stored result, so two instances with
 * equal results are interchangeable.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;

import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion;

public final class ActionIrReciboListaOperaciones implements NavDirections {
    public final int accionId;
    public final ResultadoOperacion resultado;

    public ActionIrReciboListaOperaciones(ResultadoOperacion r) {
        this.resultado = r;
        this.accionId = app.resources2.ResourceIds.action_irReciboListaOperaciones;
    }

    @Override
    public final int getActionId() {
    	return this.accionId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The branch depends only on what ResultadoOperacion implements, so it is fixed for the
        // class; Parcelable wins when both apply.
        if (Parcelable.class.isAssignableFrom(ResultadoOperacion.class)) {
            bundle.putParcelable("resultadoOperacion", this.resultado);
        } else {
            // Neither interface: no Bundle is returned and the caller gets
            // UnsupportedOperationException.
            if (!Serializable.class.isAssignableFrom(ResultadoOperacion.class)) {
                throw new UnsupportedOperationException(
                        ResultadoOperacion.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
            }
            bundle.putSerializable("resultadoOperacion", (Serializable) (Object) this.resultado);
        }
        // The vibration flag is always false; no constructor argument changes it.
        bundle.putBoolean("notificarVibracion", false);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionIrReciboListaOperaciones)) {
            return false;
        }
        return this.resultado.equals(((ActionIrReciboListaOperaciones) obj).resultado);
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(false) is 1237, so a result hashing to 2 gives 1237 + 62 = 1299.
        return Boolean.hashCode(false) + (this.resultado.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ActionIrReciboListaOperaciones(resultadoOperacion=" + this.resultado + ", notificarVibracion=false)";
    }
}
