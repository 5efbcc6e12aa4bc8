/*
 * Binds the online-activation login layout so a screen can reach its register button, background
 * views and username input through typed fields. bind looks up eight ids under the given root in a
 * fixed order, one at a time. If any id is missing, it stops at that id and throws an exception
 * naming it. When every lookup succeeds, it keeps six of the views and the root, which it casts to
 * NestedScrollView. getRoot returns that root for the screen to attach.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding para el Layout de Login en la activación online.
 */
public final class OnlineLoginBinding implements ViewBinding {

	/**
	 * Keeps the root and six of the eight views that bind checks.
	 */
	public OnlineLoginBinding( final NestedScrollView aRootView, final MaterialButton aRegisterButton, final View aFadeTopView,
			final ImageView aBackgroundImage, final ConstraintLayout aLayout, final TextInputEditText aUsernameField,
			final CustomTextInputLayout aUsernameLayout) {
		super();
		this.root = aRootView;
		this.registerButton = aRegisterButton;
		this.fadeTopView = aFadeTopView;
		this.backgroundImage = aBackgroundImage;
		this.layout = aLayout;
		this.usernameField = aUsernameField;
		this.usernameLayout = aUsernameLayout;
	}

	@NonNull
	public static OnlineLoginBinding bind(@NonNull View aRootView) {
	    // Kept outside the labeled block so the error path after it can report whichever id was
	    // tried last.
	    int _id;

	    // A null from any lookup breaks out here, past the return, to the throw that names the id
	    // still held in _id.
	    missingId: {
		_id = ResourceIds.activacionOnlineLoginBotonRegistrar;
		MaterialButton _registerButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_registerButton == null) {
	        break missingId;
	    }

		// The card view is required for bind to succeed but is not passed to the constructor, so
		// callers cannot reach it through this binding.
		_id = ResourceIds.activacionOnlineLoginCardView;
		MaterialCardView _cardView = ViewBindings.findChildViewById( aRootView, _id);
	    if (_cardView == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineLoginFadeTop;
		View _fadeTopView = ViewBindings.findChildViewById( aRootView, _id);
	    if (_fadeTopView == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineLoginImageViewBackground;
		ImageView _backgroundImage = ViewBindings.findChildViewById( aRootView, _id);
	    if (_backgroundImage == null) {
	        break missingId;
	    }

		// The username label is checked the same way and also not kept; a layout without it fails
		// bind even though no field needs it.
		_id = ResourceIds.activacionOnlineLoginLabelUsuario;
		TextView _usernameLabel = ViewBindings.findChildViewById( aRootView, _id);
	    if (_usernameLabel == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineLoginLayout;
		ConstraintLayout _layout = ViewBindings.findChildViewById( aRootView, _id);
	    if (_layout == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineLoginTextFieldUsuario;
		TextInputEditText _usernameField = ViewBindings.findChildViewById( aRootView, _id);
	    if (_usernameField == null) {
	        break missingId;
	    }

		// The declared type must match the view in the layout: a view of another class under this
		// id would fail the assignment with ClassCastException rather than return null.
		_id = ResourceIds.activacionOnlineLoginTextLayoutUsuario;
		CustomTextInputLayout _usernameLayout = ViewBindings.findChildViewById( aRootView, _id);
	    if (_usernameLayout == null) {
	        break missingId;
	    }

	    // The root is cast only here, after all eight ids are found, so a root of the wrong type
	    // is reported only once every child is present.
	    return new OnlineLoginBinding((NestedScrollView) aRootView, _registerButton, _fadeTopView, _backgroundImage, _layout, _usernameField, _usernameLayout);
	    }
	    // If lookup five fails, for example, _id still equals the label id, and the message reads
	    // "Missing required view with ID: " followed by its full resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton registerButton;

	public final View fadeTopView;

	public final ImageView backgroundImage;

	public final ConstraintLayout layout;

	public final TextInputEditText usernameField;

	public final CustomTextInputLayout usernameLayout;

	public final NestedScrollView root;

	@NonNull
	@Override
	public NestedScrollView getRoot() {
		return root;
	}
}
