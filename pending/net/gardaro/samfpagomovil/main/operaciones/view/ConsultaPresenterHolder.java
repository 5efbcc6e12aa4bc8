/*
 * Holds one presenter reference, set once at construction and exposed as a public final field.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

public final class ConsultaPresenterHolder {
    public final ModoConsultaMillisMapper presenter;

    public ConsultaPresenterHolder(ModoConsultaMillisMapper p) {
        this.presenter = p;
    }
}
