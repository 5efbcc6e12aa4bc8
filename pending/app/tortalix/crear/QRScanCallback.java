package app.tortalix.crear;

import net.gardaro.samfpagomovil.main.talnetor.view.QRScanFragment;

public final class QRScanCallback implements U5.b_2, e.b_2 {

    public final QRScanFragment fragment;

    public QRScanCallback(QRScanFragment qRScanFragment) {
        this.fragment = qRScanFragment;
    }

    /**
     * Expects a non-null Boolean; null throws NullPointerException on unboxing. A true result does
     * nothing.
     */
    @Override
    public void a(Object obj) {
        Boolean bool = (Boolean) obj;
        v5.i[] delegatedProperties = QRScanFragment.delegatedProperties;
        // On a negative result, leave the scanner screen
        if (!bool.booleanValue()) {
            QRScanFragment qRScanFragment = this.fragment;
            qRScanFragment.getHostActivity().onPermisoDenegado();
            v2.e_2.n(qRScanFragment).e();
        }
    }
}
