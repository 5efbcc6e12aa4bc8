package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binds the product cards that share a shape: the account (viewholder_cuenta) and the credit card
 * (viewholder_tarjeta_de_credito). Field names cover both roles.
 */
public final class ProductoCardBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView rootView;
    /** Share button of an account, arrow of a credit card. */
    @NonNull
    public final ImageButton botonCompartirOFlecha;
    /** The account's layout (opens the detail), the credit card's pay button. */
    @NonNull
    public final View botonDetalleOPagar;
    /** The account's number, the credit card's detail button. */
    @NonNull
    public final TextView numeroOBotonDetalle;
    /** The account's balance, the credit card's number. */
    @NonNull
    public final TextView saldoONumero;
    @NonNull
    public final TextView descripcion;

    /** An account; the last argument only tells this form apart. */
    public ProductoCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton botonCompartir,
            @NonNull ConstraintLayout layout, @NonNull TextView numero, @NonNull TextView saldo,
            @NonNull TextView tipo, int cuenta) {
        this.rootView = rootView;
        this.botonCompartirOFlecha = botonCompartir;
        this.botonDetalleOPagar = layout;
        this.numeroOBotonDetalle = numero;
        this.saldoONumero = saldo;
        this.descripcion = tipo;
    }

    /** A credit card. */
    public ProductoCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton botonFlecha,
            @NonNull TextView botonPagar, @NonNull TextView botonDetalle, @NonNull TextView numero,
            @NonNull TextView tipo) {
        this.rootView = rootView;
        this.botonCompartirOFlecha = botonFlecha;
        this.botonDetalleOPagar = botonPagar;
        this.numeroOBotonDetalle = botonDetalle;
        this.saldoONumero = numero;
        this.descripcion = tipo;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
