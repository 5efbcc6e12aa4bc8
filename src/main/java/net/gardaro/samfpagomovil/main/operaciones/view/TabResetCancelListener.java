/*
 * Forwards a dialog cancel to its ConsultaTabResetAction, so cancelling runs that tab reset; the
 * dialog argument is ignored.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

import android.content.DialogInterface;

public final class TabResetCancelListener implements DialogInterface.OnCancelListener {
    public final ConsultaTabResetAction accion;

    public TabResetCancelListener(ConsultaTabResetAction a) {
        this.accion = a;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.accion.invoke();
    }
}
