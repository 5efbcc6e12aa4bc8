/*
 * Checks that the passkey key-created layout has all nine required views and keeps only its
 * continue button. bind throws when an id is missing, naming that id, and otherwise casts the root
 * to ScrollView and builds the binding. This class does not implement ViewBinding, has no getRoot
 * and does not store the root, so callers must keep their own reference to the inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Binding para el Layout de creación de llave del Onboarding de Passkeys.
 */
public final class PasskeyKeyCreatedBinding {

	/**
	 * aRootView is accepted but not stored; only the continue button is assigned to a field.
	 */
	public PasskeyKeyCreatedBinding( final ScrollView aRootView, final MaterialButton aContinueButton) {
		super();
		this.continueButton = aContinueButton;
	}

	@NonNull
	public static PasskeyKeyCreatedBinding bind(@NonNull View aRootView) {
	    // Declared before the block so the code after it can report the last id tried.
	    int _id;

	    // Each null lookup breaks here to the throw after the block, skipping the return.
	    missingId: {
		_id = ResourceIds.botonContinuarPasskeyLlaveCreada;
		MaterialButton _continueButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_continueButton == null) {
	        break missingId;
	    }

		// The two barriers, three images and three texts are required only for bind to pass; none
		// of them is stored.
		_id = ResourceIds.passkeyLlaveCreadaBarrier1;
		Barrier _barrier1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_barrier1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaBarrier2;
		Barrier _barrier2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_barrier2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaSubImagen1;
		ImageView _subImage1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_subImage1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaSubImagen2;
		ImageView _subImage2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_subImage2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaTexto1;
		TextView _text1 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text1 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaTexto2;
		TextView _text2 = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text2 == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyLlaveCreadaTitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

	    // The root must be a ScrollView; a NestedScrollView or any other type throws
	    // ClassCastException here, after all nine views are found.
	    return new PasskeyKeyCreatedBinding((ScrollView) aRootView, _continueButton);
	    }
	    // For example, if the second barrier is missing, _id still holds its id and the message
	    // ends with that barrier's resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton continueButton;

}
