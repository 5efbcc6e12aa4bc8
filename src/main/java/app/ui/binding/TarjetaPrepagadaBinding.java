/*
 * Holds the views of one prepaid-card row, handed in already found by the code that builds it;
 * nothing here inflates a layout or looks a view up. The card itself is the root, and callers read
 * the padlock, recharge, detail and text views straight from the public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/** Binds viewholder_tarjeta_prepagada: the prepaid card with its padlock and recharge button. */
public final class TarjetaPrepagadaBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView rootView;
    @NonNull
    public final ImageButton botonCandado;
    @NonNull
    public final TextView botonRecargar;
    /** The card's layout: a tap opens the detail. */
    @NonNull
    public final View botonDetalle;
    @NonNull
    public final TextView numero;
    @NonNull
    public final TextView saldo;
    @NonNull
    public final TextView descripcion;

    /**
     * Takes the views in a fixed order. The layout arrives typed as ConstraintLayout but is kept
     * only as a View, and the tipo text lands in descripcion.
     */
    public TarjetaPrepagadaBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton botonCandado,
            @NonNull TextView botonRecargar, @NonNull ConstraintLayout layout, @NonNull TextView numero,
            @NonNull TextView saldo, @NonNull TextView tipo) {
        this.rootView = rootView;
        this.botonCandado = botonCandado;
        this.botonRecargar = botonRecargar;
        this.botonDetalle = layout;
        this.numero = numero;
        this.saldo = saldo;
        this.descripcion = tipo;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
