/*
 * Handles two events for a QRScanFragment: a Boolean from an activity result and a decoded code
 * from the ZXing scanner view. A false result calls the host activity's onPermisoDenegado and then
 * navigates up out of the scanner. A scanned code's text goes to the scan view model, together
 * with tipoEscaneo from the fragment's current settings value.
 */
package app.tortalix.crear;

import androidx.activity.result.ActivityResultCallback;
import androidx.navigation.fragment.NavHostFragment;
import com.google.zxing.Result;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import net.gardaro.samfpagomovil.main.talnetor.view.QRScanFragment;

public final class QRScanCallback implements ZXingScannerView.ResultHandler, ActivityResultCallback<Object> {

    public final QRScanFragment fragment;

    public QRScanCallback(QRScanFragment qRScanFragment) {
        this.fragment = qRScanFragment;
    }

    @Override
    public void onActivityResult(Object obj) {
        a(obj);
    }

    public void a(Object obj) {
        // The result must be a Boolean. A null result throws NullPointerException at booleanValue,
        // and any other type throws ClassCastException.
        Boolean bool = (Boolean) obj;
        // On a negative result, leave the scanner screen
        if (!bool.booleanValue()) {
            QRScanFragment qRScanFragment = this.fragment;
            qRScanFragment.getHostActivity().onPermisoDenegado();
            // Runs after the host activity has been notified, so the notice is sent before the
            // screen is left.
            NavHostFragment.findNavController(qRScanFragment).navigateUp();
        }
    }

    /** A code read by the scanner: its text is processed as the scan's type asks. */
    @Override
    public void handleResult(Result result) {
        // The settings value is read on every scan, so a change to tipoEscaneo applies to the next
        // code read.
        fragment.getSqrViewModel().procesarEscaneo(fragment.getSettings().getValue().tipoEscaneo, result.getText());
    }
}
