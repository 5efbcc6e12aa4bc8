/*
 * Validates the first passkey onboarding step layout and keeps only its continue button for the
 * caller. bind looks up four ids in a fixed order and throws on the first one it cannot find,
 * naming it. Otherwise it casts the root to NestedScrollView and builds the binding, which does
 * not keep the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Binding para el Layout de Explicación primer paso del Onboarding de Passkeys.
 */
public final class PasskeyOnboardingFirstBinding {

	/**
	 * The root parameter fixes the expected type, but only the button is stored.
	 */
	public PasskeyOnboardingFirstBinding( final NestedScrollView aRootView, final MaterialButton aContinueButton) {
		super();
		this.continueButton = aContinueButton;
	}

	@NonNull
	public static PasskeyOnboardingFirstBinding bind(@NonNull View aRootView) {
	    // Declared before the labeled block so the throw after it can still read the last id
	    // tried.
	    int _id;

	    missingId: {
		// The button is looked up first, so a layout missing both the button and the title reports
		// the button.
		_id = ResourceIds.botonContinuarPasskeyOnboardingFirst;
		MaterialButton _continueButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_continueButton == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingFirstImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingFirstTexto;
		TextView _text = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingFirstTitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

	    // The cast comes only after all four lookups pass; a root that is not a NestedScrollView
	    // throws ClassCastException here.
	    return new PasskeyOnboardingFirstBinding((NestedScrollView) aRootView, _continueButton);
	    }
	    // Turns the failed int id into its package:type/entry name for the message.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton continueButton;

}
