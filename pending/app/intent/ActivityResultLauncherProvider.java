/*
 * Turns a contract and the callback for its result into a launcher.
 */
package app.intent;

import com.google.android.gms.internal.measurement.D1_2;

public interface ActivityResultLauncherProvider {

    ActivityResultLauncher createLauncher(D1_2 activityResultContract, ActivityResultCallback activityResultCallback);
}
