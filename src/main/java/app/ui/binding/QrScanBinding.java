/*
 * Binds the QR scanning screen and keeps the scanner view and the ConstraintLayout root. bind
 * requires the right bar and the scanner view and throws for whichever is missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class QrScanBinding implements ViewBinding {
    public final ZXingScannerView scannerView;
    private final ConstraintLayout rootView;

    public QrScanBinding(
            ConstraintLayout rootView,
            ZXingScannerView scannerView) {
        this.scannerView = scannerView;
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static QrScanBinding bind(View rootView) {
        // The bottom bar lookup is neither checked nor used, and id is not set for it, so it
        // cannot fail the bind.
        View view = ViewBindings.findChildViewById(rootView, ResourceIds.qr_scan_bottom_bar);
        int id = ResourceIds.qr_scan_right_bar;
        // The right bar must exist but is not kept. If it is absent, id still holds its value and
        // the throw names it; if only the scanner is absent, id has been reassigned and names the
        // scanner.
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (linearLayout != null) {
            id = ResourceIds.qr_scanner_view;
            ZXingScannerView zXingScannerView = (ZXingScannerView) ViewBindings.findChildViewById(rootView, id);
            if (zXingScannerView != null) {
                return new QrScanBinding((ConstraintLayout) rootView, zXingScannerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
