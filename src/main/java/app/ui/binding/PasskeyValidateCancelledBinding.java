/*
 * Validates the passkey cancelled-validation layout and keeps its two buttons and two text views
 * for the caller. bind checks six ids in order and throws on the first missing view, naming that
 * view. When all six are present, it casts the root to NestedScrollView and builds the binding;
 * the root is not kept afterwards.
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
 * Binding para el Layout de Validación Cancelada en las Passkeys
 */
public final class PasskeyValidateCancelledBinding {

	/**
	 * Stores the two buttons and two texts; aRootView only constrains the type and is dropped.
	 */
	public PasskeyValidateCancelledBinding( final NestedScrollView aRootView, final MaterialButton aSecondaryButton,
			final MaterialButton aValidateButton, final TextView aPrimaryText, final TextView aSecondaryText) {
		super();
		this.secondaryButton = aSecondaryButton;
		this.validateButton = aValidateButton;
		this.primaryText = aPrimaryText;
		this.secondaryText = aSecondaryText;
	}

	@NonNull
	public static PasskeyValidateCancelledBinding bind(@NonNull View aRootView) {
	    // Lives outside the labeled block so the throw can read the id of the last lookup.
	    int _id;

	    missingId: {
		// This lookup runs first, so it is the one reported when several views are missing.
		_id = ResourceIds.boton_secundario_passkey_validar_cancelada;
		MaterialButton _secondaryButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_secondaryButton == null) {
	        break missingId;
	    }

		_id = ResourceIds.botonValidarPasskeyValidarCancelada;
		MaterialButton _validateButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_validateButton == null) {
	        break missingId;
	    }

		// The image and title are required for bind to succeed but are not stored.
		_id = ResourceIds.passkeyValidarCanceladaImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyValidarCanceladaTexto1;
		TextView _primaryText = ViewBindings.findChildViewById( aRootView, _id);
	    if (_primaryText == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyValidarCanceladaTexto2;
		TextView _secondaryText = ViewBindings.findChildViewById( aRootView, _id);
	    if (_secondaryText == null) {
	        break missingId;
	    }

		_id = ResourceIds.passkeyValidarCanceladaTitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

	    // The cast runs only after all six lookups pass; any root that is not a NestedScrollView
	    // throws ClassCastException here.
	    return new PasskeyValidateCancelledBinding((NestedScrollView) aRootView, _secondaryButton, _validateButton, _primaryText, _secondaryText);
	    }
	    // _id still holds the failed id, so a missing second text, for example, yields a message
	    // ending with that view's full resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton secondaryButton;

	public final MaterialButton validateButton;

	public final TextView primaryText;

	public final TextView secondaryText;

}
