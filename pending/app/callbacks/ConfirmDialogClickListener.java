package app.callbacks;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.bundle.Bundles;
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment;
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment.ForceCloseDialogFragment;

/**
 * Callback basado en la interfaz {@link DialogInterface.OnClickListener}. Se activa cuando el usuario hace clic en alguno
 * de los dos botones que aparecen en el cuadro de dialogo para forzar el cierre de la app. Envia
 * el respectivo resultado desde el fragmento del dialogo.
 *
 * <p>
 * {@link DialogInterface.OnClickListener}
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The pressed button in "which" is ignored and only mode picks the result, so each button
        // needs a listener built with its own mode.
        switch (this.mode) {
            case 0:
                // Mode 0 puts TRUE under the force-close result key. Every other mode, including
                // negative ones, falls to the default branch and puts FALSE.
                com.bumptech.glide.d_2.u(this.listener, IniciarSesionFragment.DIALOG_FORZAR_CIERRE_REQUEST_KEY, Bundles.bundleOf(new c5.i[]{new c5.i(IniciarSesionFragment.DIALOG_FORZAR_CIERRE_RESULT_KEY, Boolean.TRUE)}));
                break;
            default:
                com.bumptech.glide.d_2.u(this.listener, IniciarSesionFragment.DIALOG_FORZAR_CIERRE_REQUEST_KEY, Bundles.bundleOf(new c5.i[]{new c5.i(IniciarSesionFragment.DIALOG_FORZAR_CIERRE_RESULT_KEY, Boolean.FALSE)}));
        }
    }

    /**
     * Fragmento del dialogo desde el cual se envia el resultado.
     */
    @NonNull
    public final ForceCloseDialogFragment listener;

    /**
     * Modo elegido de la operacion. 0 envia true; cualquier otro valor envia false.
     */
    public final int mode;

    public ConfirmDialogClickListener(@NonNull final ForceCloseDialogFragment listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }
}
