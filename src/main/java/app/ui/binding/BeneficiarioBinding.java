/*
 * Holds the six views of a beneficiary row, handed in already found: the card root, its delete
 * button, the inner layout, and the alias, bank and number texts.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** Typed view references for a row of the beneficiary directory (viewholder_beneficiario); BeneficiariosAdapter looks them up. */
public final class BeneficiarioBinding implements ViewBinding {
    public final MaterialCardView root;
    public final ImageButton deleteButton;
    public final ConstraintLayout layout;
    public final TextView aliasText;
    public final TextView bankText;
    public final TextView numberText;

    /**
     * No lookup or null check happens here. The constructor only stores what it is given.
     */
    public BeneficiarioBinding(MaterialCardView root, ImageButton deleteButton, ConstraintLayout layout,
            TextView aliasText, TextView bankText, TextView numberText) {
        this.root = root;
        this.deleteButton = deleteButton;
        this.layout = layout;
        this.aliasText = aliasText;
        this.bankText = bankText;
        this.numberText = numberText;
    }

    @Override
    public MaterialCardView getRoot() {
        // Returns the same card held in root, so the field and getRoot give one view.
        return root;
    }
}
