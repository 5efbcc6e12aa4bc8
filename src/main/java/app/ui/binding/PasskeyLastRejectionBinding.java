/*
 * Validates the passkey last-rejection layout and keeps only its continue button. bind checks four
 * ids in order and throws on the first missing view, naming it. Otherwise it casts the root to
 * ScrollView and returns the binding, with no reference to the root kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Binding para el Layout de Información de Último Rechazo de Passkeys.
 */
public final class PasskeyLastRejectionBinding {

	/**
	 * The root is taken for its type only and is not stored.
	 */
	public PasskeyLastRejectionBinding( final ScrollView aRootView, final MaterialButton aContinueButton) {
		super();
		this.continueButton = aContinueButton;
	}

	@NonNull
	public static PasskeyLastRejectionBinding bind(@NonNull View aRootView) {
	    // Kept outside the block so the error path after it can name the failed id.
	    int _id;

	    missingId: {
		_id = ResourceIds.botonContinuarPasskeyUltimoRechazo;
		MaterialButton _continueButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_continueButton == null) {
	        break missingId;
	    }

		// The text, image and title are checked for presence only; a missing one stops bind even
		// though nothing here keeps it.
		_id = ResourceIds.passkeyOnboardingFirstTexto;
		TextView _text = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyUltimoRechazoImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyUltimoRechazoTitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

	    // Runs only after all four views are found; the cast throws ClassCastException if the root
	    // is not a ScrollView.
	    return new PasskeyLastRejectionBinding((ScrollView) aRootView, _continueButton);
	    }
	    // _id still holds the failed id, so a missing title produces a message ending with the
	    // title's full resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton continueButton;

}
