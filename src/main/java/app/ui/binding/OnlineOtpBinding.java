/*
 * Binds the OTP validation layout of online activation, giving callers its accept button, error
 * text, container, scroll root and code entry view. bind walks seven ids in order, casting the
 * root partway through, and throws on the first missing view. The root is kept twice, as root and
 * as scrollView, and getRoot returns the first of these.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import in.aabhasjindal.otptextview.OtpTextView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding para el Layout de validación OTP en la activación online.
 */
public final class OnlineOtpBinding implements ViewBinding {

	/**
	 * When built by bind, aRootView and aScrollView are the same view. Both are stored.
	 */
	public OnlineOtpBinding( final NestedScrollView aRootView, final MaterialButton aAcceptButton,
			final TextView aErrorText, final ConstraintLayout aLayout, final NestedScrollView aScrollView,
			final OtpTextView aOtpView) {
		super();
		this.root = aRootView;
		this.acceptButton = aAcceptButton;
		this.errorText = aErrorText;
		this.layout = aLayout;
		this.scrollView = aScrollView;
		this.otpView = aOtpView;
	}

	@NonNull
	public static OnlineOtpBinding bind(@NonNull View aRootView) {
	    // Declared before the block so the code after it can read the id whose lookup failed.
	    int _id;

	    // Any null lookup breaks to the end of this block, where the last id tried is turned into
	    // an error.
	    missingId: {
		_id = ResourceIds.activacionOnlineCodigoOTPBotonAceptar;
		MaterialButton _acceptButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_acceptButton == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineCodigoOTPError;
		TextView _errorText = ViewBindings.findChildViewById( aRootView, _id);
	    if (_errorText == null) {
	        break missingId;
	    }

		// The image is required to exist but is not stored, so callers cannot reach it from this
		// binding.
		_id = ResourceIds.activacionOnlineCodigoOTPImagen;
		ImageView _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineCodigoOTPLayout;
		ConstraintLayout _layout = ViewBindings.findChildViewById( aRootView, _id);
	    if (_layout == null) {
	        break missingId;
	    }

		// The cast happens between lookups: a root that is not a NestedScrollView throws
		// ClassCastException here, before the text and OTP ids are checked.
		NestedScrollView _scrollView = (NestedScrollView) aRootView;

		_id = ResourceIds.activacionOnlineCodigoOTPTexto;
		TextView _text = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineOTPTextView;
		OtpTextView _otpView = ViewBindings.findChildViewById( aRootView, _id);
	    if (_otpView == null) {
	        break missingId;
	    }

	    // _scrollView is passed twice, so root and scrollView refer to the same object and either
	    // can be used to scroll the page.
	    return new OnlineOtpBinding(_scrollView, _acceptButton, _errorText, _layout, _scrollView, _otpView);
	    }
	    // For example, if the OTP view is absent, _id still holds its id, and the message ends
	    // with its full resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton acceptButton;

	public final TextView errorText;

	public final ConstraintLayout layout;

	public final NestedScrollView scrollView;

	public final OtpTextView otpView;

	public final NestedScrollView root;

	@NonNull
	@Override
	public NestedScrollView getRoot() {
		return root;
	}
}
