package app.callbacks;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper;
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment;

/**
 * Callback para registrar un cambio en la configuración para biometría utilizada por la aplicación.
 * Esta clase implementa la interfaz {@link SharedPreferences.OnSharedPreferenceChangeListener}.
 * Con cada cambio se calcula de nuevo el estado de la autenticación biométrica y se le entrega
 * al fragmento.
 * <p>
 * {@link SharedPreferences.OnSharedPreferenceChangeListener}
 */
public final class BioAuthPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Método que se activa cuando se registra un cambio en las preferencias. Se leen los valores
     * {@code enabled} y {@code token} y se actualiza el fragmento con el estado resultante.
     *
     * @param sharedPreferences La configuración guardada.
     * @param key               La llave del dato cambiado (no se utiliza).
     */
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Both values are reread on every change, whatever key changed. Missing entries read as
        // disabled and an empty token.
        final boolean enabled = sharedPreferences.getBoolean("enabled", false);
        final String token = sharedPreferences.getString("token", "");

        BioAuthHelper.Estado estado;
        // A disabled setting wins over any stored token. When it is enabled, a null or blank
        // token gives ACTIVA_SIN_CREDENCIALES. Any other token gives
        // ACTIVA_CON_CREDENCIALES.
        if (!enabled) estado = BioAuthHelper.Estado.INACTIVA;
        else //noinspection DataFlowIssue
            if (token == null || token.isBlank())
                estado = BioAuthHelper.Estado.ACTIVA_SIN_CREDENCIALES;
            else estado = BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES;

        // The fragment gets only the derived state, which it uses to tint its end icon.
        this.fragment.updateEndIconTint(estado);
    }

    /**
     * Fragmento con la vista, para llamar mas adelante si amerita.
     */
    @NonNull
    public final IniciarSesionFragment fragment;

    public BioAuthPreferenceListener(@NonNull final IniciarSesionFragment fragment) {
        this.fragment = fragment;
    }
}
