/*
 * Binds the online-activation success layout and keeps its continue button and title for the
 * caller. bind checks five ids in order and throws on the first one it cannot find. The image,
 * layout and text must exist but are not stored. getRoot returns the root, which bind casts to
 * NestedScrollView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.lottiefiles.dotlottie.core.widget.DotLottieAnimation;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding para el Layout de éxito en la activación online.
 */
public final class OnlineSuccessBinding implements ViewBinding {

	/**
	 * Keeps the root, the continue button and the title.
	 */
	public OnlineSuccessBinding( final NestedScrollView aRootView, final MaterialButton aContinueButton,
			final TextView aTitleText) {
		super();
		this.root = aRootView;
		this.continueButton = aContinueButton;
		this.titleText = aTitleText;
	}

	@NonNull
	public static OnlineSuccessBinding bind(@NonNull View aRootView) {
	    // Lives outside the labeled block so the throw can name the id of the failed lookup.
	    int _id;

	    // A missing view breaks out of this block and skips the return, leaving _id on that view's
	    // id.
	    missingId: {
		_id = ResourceIds.activacionOnlineExitosaBotonContinuar;
		MaterialButton _continueButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_continueButton == null) {
	        break missingId;
	    }

		// The animation, layout and text are only checked for presence; none of them reaches the
		// constructor.
		_id = ResourceIds.activacionOnlineExitosaImagen;
		DotLottieAnimation _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineExitosaLayout;
		ConstraintLayout _layout = ViewBindings.findChildViewById( aRootView, _id);
	    if (_layout == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineExitosaTexto;
		TextView _text = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionOnlineExitosaTitulo;
		TextView _titleText = ViewBindings.findChildViewById( aRootView, _id);
	    if (_titleText == null) {
	        break missingId;
	    }

	    // The cast to NestedScrollView runs only after all five views are found; any other root
	    // type throws ClassCastException here.
	    return new OnlineSuccessBinding((NestedScrollView) aRootView, _continueButton, _titleText);
	    }
	    // If the title is missing, for example, _id holds the title id when this line runs, and
	    // the message ends with its full resource name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton continueButton;

	public final TextView titleText;

	public final NestedScrollView root;

	@NonNull
	@Override
	public NestedScrollView getRoot() {
		return root;
	}
}
