/*
 * Forwards an analytics event bundle under the "fcm" origin to a measurement dispatcher, unless
 * the origin, the event name or any key in the bundle is on the shared blocklists in EventFilters.
 * The dispatcher is read from the value of the ActivityResultOutcome given at construction each
 * time an event passes the filters.
 */
package app.analytics;

import checks.Preconditions;
import filters.EventFilters;
import outcome.ActivityResultOutcome;
import params.ParamList;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.k0_2;

import java.util.concurrent.ConcurrentHashMap;

public final class FcmAnalyticsListener implements AnalyticsSink {
    public static volatile FcmAnalyticsListener INSTANCE = null;
    public final ActivityResultOutcome appMeasurement;

    public FcmAnalyticsListener(final ActivityResultOutcome appMeasurement) {
        // The handle is checked before it is stored, because filterFcmParams reads its value with
        // no null test of its own.
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        new ConcurrentHashMap<>();
    }

    // Drops blocked origins, events and parameters; "_cmp" events are tagged as an FCM integration
    public final void filterFcmParams(final Bundle bundle, final String key) {
        // Each early return drops the event without a trace: nothing is logged or sent.
        if (EventFilters.blockedSources.contains("fcm")) return;
        if (EventFilters.blockedEvents.contains(key)) return;
        final ParamList blockedParams = EventFilters.blockedParams;
        final int size = blockedParams.size;
        for (int i = 0; i < size; i++) {
            // One blocked key in the bundle is enough to drop the whole event. For example, if
            // blockedParams holds two keys and the bundle contains the second, the loop returns at
            // i = 1.
            if (bundle.containsKey((String) blockedParams.get(i))) {
                return;
            }
        }
        if ("_cmp".equals(key)) {
            if (EventFilters.blockedSources.contains("fcm")) return;
            final ParamList blockedParams2 = EventFilters.blockedParams;
            final int size2 = blockedParams2.size;
            for (int j = 0; j < size2; j++) {
                if (bundle.containsKey((String) blockedParams2.get(j))) {
                    return;
                }
            }
            // Only for "_cmp" events is the caller's Bundle changed in place before dispatch.
            bundle.putString("_cis", "fcm_integration");
        }
        final k0_2 dispatcher = (k0_2) this.appMeasurement.value;
        dispatcher.a(new Y_2(dispatcher, "fcm", key, bundle, 1));
    }
}
