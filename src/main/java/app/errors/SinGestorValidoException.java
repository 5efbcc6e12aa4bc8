package app.errors;

import androidx.credentials.exceptions.CreateCredentialException;

/** The device's credential managers cannot make a passkey (none offers to create one). */
public final class SinGestorValidoException extends CreateCredentialException {
    public static final String TIPO = "net.gardaro.samfpagomovil.SIN_GESTOR_VALIDO";

    public SinGestorValidoException(CharSequence mensaje) {
        super(TIPO, mensaje);
    }
}
