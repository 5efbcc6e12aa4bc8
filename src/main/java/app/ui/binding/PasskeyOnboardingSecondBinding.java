/*
 * Validates the second passkey onboarding step layout and keeps its cancel and continue buttons.
 * bind looks up ten ids in a fixed order, buttons first and then barriers, images and texts. It
 * throws on the first id it cannot find. Otherwise it casts the root to NestedScrollView and
 * returns the binding. The root itself is not stored, and the class has no getRoot, so the caller
 * keeps its own reference to the inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Binding para el Layout de Explicación segundo paso del Onboarding de Passkeys.
 */
public final class PasskeyOnboardingSecondBinding {

	/**
	 * Both buttons are stored; aRootView is not.
	 */
	public PasskeyOnboardingSecondBinding( final NestedScrollView aRootView, final MaterialButton aCancelButton,
			final MaterialButton aContinueButton) {
		super();
		this.cancelButton = aCancelButton;
		this.continueButton = aContinueButton;
	}

	@NonNull
	public static PasskeyOnboardingSecondBinding bind(@NonNull View aRootView) {
	    // Kept outside the labeled block so the error message can use the id whose lookup failed.
	    int _id;

	    // Any null breaks out of this block past the return, and the code after it throws.
	    missingId: {
		// The order of lookups decides which id is reported: if both buttons are missing, only the
		// cancel button is named.
		_id = ResourceIds.botonCancelarPasskeyOnboardingSecond;
		MaterialButton _cancelButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_cancelButton == null) {
	        break missingId;
	    }

		_id = ResourceIds.botonContinuarPasskeyOnboardingSecond;
		MaterialButton _continueButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_continueButton == null) {
	        break missingId;
	    }

		// From here on, each view is required but discarded; a layout without any one of these
		// eight still fails bind.
		_id = ResourceIds.passkeyOnboardingSecondBarrier1;
		Barrier _barrier1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_barrier1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondBarrier2;
		Barrier _barrier2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_barrier2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondSubImagen1;
		ImageView _subImage1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_subImage1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondSubImagen2;
		ImageView _subImage2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_subImage2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondTexto1;
		TextView _text1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondTexto2;
		TextView _text2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyOnboardingSecondTitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

	    // The root is cast only after all ten views are found, so ClassCastException is raised
	    // only for a complete layout under the wrong root type.
	    return new PasskeyOnboardingSecondBinding((NestedScrollView) aRootView, _cancelButton, _continueButton);
	    }
	    // For example, if the second sub-image is missing, _id still holds its id and the message
	    // ends with its resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton cancelButton;

	public final MaterialButton continueButton;

}
