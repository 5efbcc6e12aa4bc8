package app.errors;

import androidx.credentials.exceptions.CreateCredentialException;

/** The device has no credential manager turned on that could make a passkey. */
public final class SinGestorActivoException extends CreateCredentialException {
    public static final String TIPO = "net.gardaro.samfpagomovil.SIN_GESTOR_ACTIVO";

    public SinGestorActivoException(CharSequence mensaje) {
        super(TIPO, mensaje);
    }
}
