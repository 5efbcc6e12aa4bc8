package app.callbacks;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import app.resources2.ResourceIds;

import java.io.Serializable;

import net.gardaro.samfpagomovil.comun.model.DatosSesion;

/**
 * Parametros necesarios para iniciar la actividad principal de la aplicación.
 */
public final class IniciarMainActivityAction implements NavDirections {

    /**
     * Datos de la sesión del usuario necesarios.
     */
    @NonNull
    public final DatosSesion datosSesion;

    /**
     * Identificador de la acción entre el fragmento y la actividad para pasar parametros.
     */
    public final int destinationId;

    /**
     * Abrir el centro de notificaciones al entrar (una notificación tocada con la app cerrada).
     */
    public final boolean iniciarCentroNotificaciones;

    /**
     * Constructor de la clase. Aquí se recibe la información que va a ser transportada entre los
     * componentes.
     *
     * @param datosSesion          Datos de la sesión del usuario necesarios.
     * @param iniciarCentroNotificaciones Abrir el centro de notificaciones al entrar.
     */
    public IniciarMainActivityAction(@NonNull final DatosSesion datosSesion, final boolean iniciarCentroNotificaciones) {
        super();
        this.datosSesion = datosSesion;
        this.iniciarCentroNotificaciones = iniciarCentroNotificaciones;
        // Every instance gets the same fixed action id, so only datosSesion varies between
        // instances (and iniciarCentroNotificaciones, which equals and hashCode leave aside).
        this.destinationId = ResourceIds.iniciarMainActivity;
    }

    /**
     * Guarda la información de los parametros en un Bundle. Los datos de la sesión se guardan como
     * {@link Parcelable} o, si no lo son, como {@link Serializable}; en otro caso se lanza una
     * excepción.
     */
    @NonNull
    @Override
    public final Bundle getArguments() {
        final Bundle result = new Bundle();
        // The checks run on the class, not the instance, so every call takes the same branch. If
        // DatosSesion is neither Parcelable nor Serializable, every call throws
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(DatosSesion.class)) result.putParcelable("datosSesion", this.datosSesion);
        else if (Serializable.class.isAssignableFrom(DatosSesion.class)) result.putSerializable("datosSesion", (Serializable) (Object) this.datosSesion);
        else throw new UnsupportedOperationException(DatosSesion.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        result.putBoolean("iniciarCentroNotificaciones", this.iniciarCentroNotificaciones);

        return result;
    }

    /**
     * Obtenemos el identificador de la acción entre el fragmento y la actividad para pasar parametros.
     *
     * @return Identificador de la acción entre el fragmento y la actividad para pasar parametros.
     */
    @Override
    public final int getActionId() {
        return destinationId;
    }

    /**
     * Operador de igualdad. Dos acciones son iguales si son la misma instancia o si ambas son de
     * esta clase y sus datos de sesión son iguales.
     *
     * @param other Objeto con el cual comparar.
     * @return true/false si son iguales
     */
    @Override
    public final boolean equals(final Object other) {
        // Only datosSesion is compared, since destinationId is the same for all instances. A null
        // datosSesion throws NullPointerException here and in hashCode despite the annotation.
        if (this == other) return true;
        return (other instanceof IniciarMainActivityAction)
                && this.datosSesion.equals(((IniciarMainActivityAction) other).datosSesion);
    }

    /**
     * Metodo para generar el hashcode a partir de los datos de la sesión y del valor fijo
     * {@code false} de iniciarCentroNotificaciones.
     *
     * @return el hashcode de la instancia.
     */
    @Override
    public final int hashCode() {
        // The result is 31 * datosSesion.hashCode() + Boolean.hashCode(false), with int overflow
        // wrapping. For example, a session hash of 2 gives 62 + 1237 = 1299.
        int result = this.datosSesion.hashCode();
        result = 31 * result;
        return result + Boolean.hashCode(false);
    }

    /**
     * Representacion textual de los atributos de la clase.
     *
     * @return Atributos convertidos a string
     */
    @NonNull
    @Override
    public final String toString() {
        return "IniciarMainActivity(datosSesion=" + this.datosSesion
                + ", iniciarCentroNotificaciones=" + this.iniciarCentroNotificaciones + ")";
    }
}
