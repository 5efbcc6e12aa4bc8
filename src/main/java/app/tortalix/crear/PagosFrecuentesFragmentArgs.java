/*
 * Navigation arguments holding two boolean flags for the frequent-payments screen. fromBundle
 * reads each flag by key, and those keys match what SeleccionarTortaLixAction.getArguments writes.
 * A bundle from that action therefore yields (false, false). Value equality and hashing cover both
 * flags.
 */
package app.tortalix.crear;

import android.os.Bundle;

public final class PagosFrecuentesFragmentArgs implements androidx.navigation.NavArgs {

    public final boolean isModoCreditoInmediato;

    public final boolean isTitularCreditoInmediato;

    public PagosFrecuentesFragmentArgs(boolean isModoCreditoInmediato, boolean isTitularCreditoInmediato) {
        this.isModoCreditoInmediato = isModoCreditoInmediato;
        this.isTitularCreditoInmediato = isTitularCreditoInmediato;
    }

    /**
     * bundle must be non-null. Extra keys are ignored, and each of the two keys is checked on its
     * own.
     */
    public static final PagosFrecuentesFragmentArgs fromBundle(Bundle bundle) {
        boolean z8;
        boolean z9;
        // An absent key falls back to false.
        if (bundle.containsKey("isModoCreditoInmediato")) {
            z8 = bundle.getBoolean("isModoCreditoInmediato");
        } else {
            z8 = false;
        }
        if (bundle.containsKey("isTitularCreditoInmediato")) {
            z9 = bundle.getBoolean("isTitularCreditoInmediato");
        } else {
            z9 = false;
        }
        return new PagosFrecuentesFragmentArgs(z8, z9);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PagosFrecuentesFragmentArgs)) {
            return false;
        }
        PagosFrecuentesFragmentArgs pagosFrecuentesFragmentArgs = (PagosFrecuentesFragmentArgs) obj;
        // Equal only when both flags match. For example, (true, false) is not equal to (false,
        // true).
        return this.isModoCreditoInmediato == pagosFrecuentesFragmentArgs.isModoCreditoInmediato && this.isTitularCreditoInmediato == pagosFrecuentesFragmentArgs.isTitularCreditoInmediato;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, (true, false)
        // gives 1231*31 + 1237 = 38161 + 1237 = 39398.
        int i9 = Boolean.hashCode(this.isModoCreditoInmediato) * 31;
        return Boolean.hashCode(this.isTitularCreditoInmediato) + i9;
    }

    @Override
    public final String toString() {
        return "PagosFrecuentesFragmentArgs(isModoCreditoInmediato=" + this.isModoCreditoInmediato + ", isTitularCreditoInmediato=" + this.isTitularCreditoInmediato + ')';
    }
}
