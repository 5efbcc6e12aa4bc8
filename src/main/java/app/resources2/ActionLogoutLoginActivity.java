/*
 * Navigation directions for an action id from ResourceIds whose arguments are the timeout flag
 * given at construction plus an enviarCierreDeSesion flag that is always true.
 */
package app.resources2;

import androidx.navigation.NavDirections;

import android.os.Bundle;

public final class ActionLogoutLoginActivity implements NavDirections {
    public final boolean cierrePorTimeout;
    public final int actionId;

    public ActionLogoutLoginActivity(boolean cierrePorTimeout) {
        this.cierrePorTimeout = cierrePorTimeout;
        this.actionId = ResourceIds.action_logoutLoginActivity;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cierrePorTimeout", this.cierrePorTimeout);
        bundle.putBoolean("enviarCierreDeSesion", true);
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
        if (!(other instanceof ActionLogoutLoginActivity)) {
            return false;
        }
        if (this.cierrePorTimeout != ((ActionLogoutLoginActivity) other).cierrePorTimeout) {
            return false;
        }
        return true;
    }

    /**
     * Only cierrePorTimeout varies. Boolean.hashCode gives 1231 for true and 1237 for false, so
     * the result is 39392 for true and 39578 for false, which agrees with equals comparing that
     * flag alone.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(true) + (Boolean.hashCode(this.cierrePorTimeout) * 31);
    }

    @Override
    public final String toString() {
        return "ActionLogoutLoginActivity(cierrePorTimeout=" + this.cierrePorTimeout + ", enviarCierreDeSesion=" + true + ")";
    }
}
