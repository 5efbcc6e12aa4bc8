/*
 * Launches requests for one registry key. launch looks up the key's request code in the registry,
 * marks the key as launched and hands the code, contract and input to dispatchLaunch. unregister
 * passes the key to unregisterKey. The registry is shared state, so launch works only while
 * keyToRequestCode holds the key.
 */
package app.intent;

import com.google.android.gms.internal.measurement.D1_2;

import java.util.HashMap;

import app.ui.ActivityResultRegistry;

public final class RegisteredLauncher extends ActivityResultLauncher {

    public final D1_2 contract;
    /**
     * Chooses the branch in launch; both branches run the same steps, so its value does not change
     * behaviour.
     */
    public final int kind;
    public final String key;

    public final ActivityResultRegistry registry;

    public RegisteredLauncher(ActivityResultRegistry registry, String str, D1_2 contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = str;
        this.contract = contract;
    }

    @Override
    public final void launch(Object input) {
        if (kind == 0) {
            ActivityResultRegistry registry = this.registry;
            HashMap map = registry.keyToRequestCode;
            String str = this.key;
            Integer num = (Integer) map.get(str);
            D1_2 contract = this.contract;
            // The key has no request code in keyToRequestCode, so nothing is dispatched, and the
            // IllegalStateException names the contract and the input.
            if (num == null) {
                StringBuilder sb = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
                sb.append(contract);
                sb.append(" and input ");
                sb.append(input);
                sb.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
                throw new IllegalStateException(sb.toString());
            }
            // The key is added before dispatching and taken out again if dispatchLaunch throws, so
            // a failed launch does not leave the key marked as launched; the exception still
            // reaches the caller.
            registry.launchedKeys.add(str);
            try {
                registry.dispatchLaunch(num, contract, input);
            } catch (Exception e) {
                registry.launchedKeys.remove(str);
                throw e;
            }
        } else {
            ActivityResultRegistry registry = this.registry;
            HashMap map = registry.keyToRequestCode;
            String str = this.key;
            Integer num = (Integer) map.get(str);
            D1_2 contract = this.contract;
            if (num == null) {
                StringBuilder sb = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
                sb.append(contract);
                sb.append(" and input ");
                sb.append(input);
                sb.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");
                throw new IllegalStateException(sb.toString());
            }
            registry.launchedKeys.add(str);
            try {
                registry.dispatchLaunch(num, contract, input);
            } catch (Exception e) {
                registry.launchedKeys.remove(str);
                throw e;
            }
        }
    }

    public void unregister() {
        this.registry.unregisterKey(this.key);
    }
}
