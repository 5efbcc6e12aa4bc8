/*
 * Logs the path and Uri of a finished media scan under the tag ExternalStorage. The mode is fixed
 * at construction, but every case and the default log the same two lines, so the output doesn't
 * depend on mode.
 */
package app.coroutines2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;

    public ScanCompletedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        switch (mode) {
            case 0:
                {
                    Log.v("ExternalStorage", "Scanned " + path + ":");
                    Log.v("ExternalStorage", "-> uri= " + uri);
                    return;
                }
            case 1:
                {
                    Log.v("ExternalStorage", "Scanned " + path + ":");
                    Log.v("ExternalStorage", "-> uri= " + uri);
                    return;
                }
            case 2:
                {
                    Log.v("ExternalStorage", "Scanned " + path + ":");
                    Log.v("ExternalStorage", "-> uri= " + uri);
                    return;
                }
            default:
                {
                    Log.v("ExternalStorage", "Scanned " + path + ":");
                    Log.v("ExternalStorage", "-> uri= " + uri);
                    return;
                }
        }
    }
}
