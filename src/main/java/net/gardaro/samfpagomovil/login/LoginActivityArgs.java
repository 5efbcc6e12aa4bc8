/*
 * Carries two login flags, cierrePorTimeout and enviarCierreDeSesion, as navigation arguments.
 * fromBundle reads them from a Bundle, and equals, hashCode and toString treat the pair as a
 * value.
 */
package net.gardaro.samfpagomovil.login;

import android.os.Bundle;

import androidx.navigation.NavArgs;


public final class LoginActivityArgs implements NavArgs {
    public final boolean cierrePorTimeout;
    public final boolean enviarCierreDeSesion;

    public LoginActivityArgs(final boolean cierrePorTimeout, final boolean enviarCierreDeSesion) {
        this.cierrePorTimeout = cierrePorTimeout;
        this.enviarCierreDeSesion = enviarCierreDeSesion;
    }

    /**
     * A key that is absent defaults to false, so an empty bundle yields (false, false). The bundle
     * itself must not be null.
     */
    public static LoginActivityArgs fromBundle(final Bundle bundle) {
        final boolean cierrePorTimeout;
        final boolean enviarCierreDeSesion;

        if (bundle.containsKey("cierrePorTimeout")) {
            cierrePorTimeout = bundle.getBoolean("cierrePorTimeout");
        } else {
            cierrePorTimeout = false;
        }
        if (bundle.containsKey("enviarCierreDeSesion")) {
            enviarCierreDeSesion = bundle.getBoolean("enviarCierreDeSesion");
        } else {
            enviarCierreDeSesion = false;
        }
        return new LoginActivityArgs(cierrePorTimeout, enviarCierreDeSesion);
    }


    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginActivityArgs)) {
            return false;
        }
        final LoginActivityArgs that = (LoginActivityArgs) other;
        // Both flags must match for equality; objects of other classes, and null, are never equal.
        if (cierrePorTimeout != that.cierrePorTimeout) {
            return false;
        }
        return enviarCierreDeSesion == that.enviarCierreDeSesion;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (true, false) hashes to 31 *
        // 1231 + 1237 = 39398.
        final int result = Boolean.hashCode(cierrePorTimeout);
        return 31 * result + Boolean.hashCode(enviarCierreDeSesion);
    }

    @Override
    public String toString() {
        return "LoginActivityArgs(cierrePorTimeout=" + cierrePorTimeout + ", enviarCierreDeSesion=" + enviarCierreDeSesion + ")";
    }
}
