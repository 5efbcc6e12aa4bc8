/*
 * Navigation directions for action_seleccionarTortaLix. They always pass both credit flags as
 * false, under the keys PagosFrecuentesFragmentArgs.fromBundle reads. The class has no varying
 * state, so all instances are equal.
 */
package app.tortalix.crear;

import android.os.Bundle;

import app.resources2.ResourceIds;

public final class SeleccionarTortaLixAction implements androidx.navigation.NavDirections {

    public final int actionId;

    public SeleccionarTortaLixAction() {
        this.actionId = ResourceIds.action_seleccionarTortaLix;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isModoCreditoInmediato", false);
        bundle.putBoolean("isTitularCreditoInmediato", false);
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
        if (!(obj instanceof SeleccionarTortaLixAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Matches PagosFrecuentesFragmentArgs.hashCode for (false, false): 1237*31 + 1237 = 38347
        // + 1237 = 39584, a constant.
        int i9 = Boolean.hashCode(false) * 31;
        return Boolean.hashCode(false) + i9;
    }

    @Override
    public final String toString() {
        return "ActionSeleccionarTortaLix(isModoCreditoInmediato=false, isTitularCreditoInmediato=false)";
    }
}
