package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import app.dialog.DialogKt;
import app.host.DialogHost;
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment;

/**
 * Callback que implementa la interfaz {@link View.OnLongClickListener}. Se activa con un clic
 * largo. Devuelve el foco al campo de la vista y muestra al usuario el cuadro de dialogo para
 * activar la autenticacion biometrica.
 * <p>
 * {@link View.OnLongClickListener}
 */
public final class BioAuthLongClickListener implements View.OnLongClickListener {

    /**
     * Focus returns to field d before the dialog opens. The host cast throws ClassCastException if
     * the login activity is not a DialogHost.
     */
    @Override
    public final boolean onLongClick(View v) {
        /* Devolvemos el foco al campo {@code d} de la vista */
        this.fragment.getBinding().d.requestFocus();

        /* Se despliega el cuadro de dialogo para la confirmacion */
        DialogKt.show((DialogHost) this.fragment.getLoginActivity(), IniciarSesionFragment.TAG + ":dialog_activar_bio_auth");

        // Returning true consumes the long click, so the view does not also handle it as a normal
        // click.
        return true;
    }

    /**
     * Fragmento con la vista, para llamar mas adelante si amerita.
     */
    @NonNull
    public final IniciarSesionFragment fragment;

    public BioAuthLongClickListener(@NonNull final IniciarSesionFragment fragment) {
        this.fragment = fragment;
    }
}
