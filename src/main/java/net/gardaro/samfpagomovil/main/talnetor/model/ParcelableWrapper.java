/*
 * Abstract base keeping one private object from construction; subclasses must supply the
 * Parcelable methods.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import android.os.Parcelable;

public abstract class ParcelableWrapper implements Parcelable {
    private final Object datos;

    public ParcelableWrapper(Object obj) {
        this.datos = obj;
    }
}
