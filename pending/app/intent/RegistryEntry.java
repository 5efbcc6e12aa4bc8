/*
 * Pairs the contract field with its callback; RegistryLifecycleObserver stores one of these per
 * key in keyToEntry on ON_START.
 */
package app.intent;

import com.google.android.gms.internal.measurement.D1_2;

public final class RegistryEntry {

    public final ActivityResultCallback callback;

    public final D1_2 contract;

    public RegistryEntry(D1_2 contract, ActivityResultCallback callback) {
        this.callback = callback;
        this.contract = contract;
    }
}
