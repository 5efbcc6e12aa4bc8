/*
 * Reacts to lifecycle events for one key, in a mode chosen by kind. With kind 0 the owner is an
 * ActivityResultRegistry. ON_START registers the callback under the key and hands it any result
 * that is already waiting. ON_STOP removes that registration, and ON_DESTROY unregisters the key.
 * With any other kind the owner is cast to S_2. ON_START passes a stored Bundle for the key to the
 * callback, and ON_DESTROY detaches this observer and drops the key from the owner's n map.
 */
package app.intent;

import android.os.Bundle;

import androidx.lifecycle.o_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;
import androidx.lifecycle.x_2;

import com.google.android.gms.internal.measurement.D1_2;

import java.util.HashMap;

import app.ui.ActivityResultRegistry;
import u0.S_2;
import u0.W_2;

public final class RegistryLifecycleObserver implements t_2 {

    /**
     * Cast to D1_2 and used as the contract when kind is 0; otherwise cast to x_2 and used to
     * remove this observer.
     */
    public final Object lifecycleOwner;

    public final Object owner;

    public final String key;

    public final Object callback;
    public final int kind;

    public RegistryLifecycleObserver(Object owner, String key, Object callback, Object lifecycleOwner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void d(v_2 source, o_2 event) {
        if (kind == 0) {
            boolean isStart = o_2.ON_START.equals(event);
            ActivityResultRegistry activityResultRegistry = (ActivityResultRegistry) this.owner;
            String str = this.key;
            if (isStart) {
                HashMap map = activityResultRegistry.keyToEntry;
                Object resultFromActivityResult = this.callback;
                map.put(str, new RegistryEntry((D1_2) this.lifecycleOwner, (ActivityResultCallback) resultFromActivityResult));
                HashMap pendingResults = activityResultRegistry.pendingResults;
                // The pending result is removed before the callback runs, so the same stored
                // result is not delivered again on a later ON_START.
                if (pendingResults.containsKey(str)) {
                    Object obj = pendingResults.get(str);
                    pendingResults.remove(str);
                    ((ActivityResultCallback) resultFromActivityResult).onActivityResult(obj);
                }
                // deliver a result that was saved while the owner was stopped
                ActivityResult parcelable = (ActivityResult) activityResultRegistry.savedState.getParcelable(str);
                if (parcelable != null) {
                    // The saved entry is removed before delivery, as with pendingResults, and its
                    // code and Intent go through the contract's C before they reach the callback.
                    activityResultRegistry.savedState.remove(str);
                    ((ActivityResultCallback) resultFromActivityResult).onActivityResult(((D1_2) this.lifecycleOwner).C(parcelable.resultCode, parcelable.data));
                }
            } else if (o_2.ON_STOP.equals(event)) {
                activityResultRegistry.keyToEntry.remove(str);
            } else if (o_2.ON_DESTROY.equals(event)) {
                activityResultRegistry.unregisterKey(str);
            }
        } else {
            S_2 fragmentManager = (S_2) this.owner;
            if (event == o_2.ON_START) {
                String str = this.key;
                Bundle bundle = (Bundle) fragmentManager.m.get(str);
                if (bundle != null) {
                    ((W_2) this.callback).e(bundle, str);
                    fragmentManager.e(str);
                }
            }
            if (event == o_2.ON_DESTROY) {
                ((x_2) this.lifecycleOwner).f(this);
                fragmentManager.n.remove(this.key);
            }
        }
    }
}
