/*
 * Wraps an inflated EULA activation layout so callers reach its two reading buttons, terms switch
 * and accept button through typed fields. bind checks eight ids in a fixed order against the given
 * root and stops at the first one it cannot find by throwing. When all eight are found, it keeps
 * four of them plus the root cast to NestedScrollView. getRoot hands back that same root, so a
 * screen can bind once and then use the fields for listeners and state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.lottiefiles.dotlottie.core.widget.DotLottieAnimation;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding para el Layout de activación con EULA
 */
public final class EulaActivationBinding implements ViewBinding {

	/**
	 * Keeps the two reading buttons, the terms switch and the accept button, and the root.
	 */
	public EulaActivationBinding( final NestedScrollView aRootView, final MaterialButton aMobileBankingButton,
			final MaterialButton aMobilePaymentButton, final MaterialSwitch aTermsSwitch,
			final MaterialButton aAcceptButton) {
		super();
		this.root = aRootView;
		this.mobileBankingButton = aMobileBankingButton;
		this.mobilePaymentButton = aMobilePaymentButton;
		this.termsSwitch = aTermsSwitch;
		this.acceptButton = aAcceptButton;
	}

	@NonNull
	public static EulaActivationBinding bind(@NonNull View aRootView) {
	    // _id is declared outside the labeled block so the throw after it can still read the id of
	    // the lookup that failed.
	    int _id;

	    // Each failed lookup breaks out of this block and skips the return, so the code falls
	    // through to the exception with _id still set to the missing view's id.
	    missingId: {
		_id = ResourceIds.activacionEULABotonLeerBancaMovil;
		MaterialButton _mobileBankingButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_mobileBankingButton == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionEULABotonLeerTalneTor;
		MaterialButton _mobilePaymentButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_mobilePaymentButton == null) {
	        break missingId;
	    }

		// The animation, divider, text and title are looked up only to require that they exist;
		// none of them is kept in the binding.
		_id = ResourceIds.activacionEULAImagen;
		DotLottieAnimation _image = ViewBindings.findChildViewById( aRootView, _id);
	    if (_image == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionEULASeparador;
		View _divider = ViewBindings.findChildViewById( aRootView, _id);
	    if (_divider == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionEULASwitchTerminosYCondiciones;
		MaterialSwitch _termsSwitch = ViewBindings.findChildViewById( aRootView, _id);
	    if (_termsSwitch == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionEULATexto;
		TextView _text = ViewBindings.findChildViewById( aRootView, _id);
	    if (_text == null) {
	        break missingId;
	    }

		_id = ResourceIds.activacionEULATitulo;
		TextView _title = ViewBindings.findChildViewById( aRootView, _id);
	    if (_title == null) {
	        break missingId;
	    }

		// This id is read from the app's R class instead of ResourceIds, but it is checked in the
		// same way as the others.
		_id = net.gardaro.samfpagomovil.R.id.activacionEULABotonAceptar;
		MaterialButton _acceptButton = ViewBindings.findChildViewById( aRootView, _id);
	    if (_acceptButton == null) {
	        break missingId;
	    }

	    // The cast runs only after all eight lookups pass; a root that is not a NestedScrollView
	    // raises ClassCastException here instead of the missing-view error.
	    return new EulaActivationBinding((NestedScrollView) aRootView, _mobileBankingButton, _mobilePaymentButton, _termsSwitch, _acceptButton);
	    }
	    // getResourceName turns the int into a package:type/entry name; for example, if the switch
	    // lookup fails, _id still holds the switch id and the message ends with its entry name.
	    String _missingId = aRootView.getResources().getResourceName(_id);
	    throw new NullPointerException("Missing required view with ID: ".concat(_missingId));
	}

	public final MaterialButton mobileBankingButton;

	public final MaterialButton mobilePaymentButton;

	public final MaterialSwitch termsSwitch;

	public final MaterialButton acceptButton;

	public final NestedScrollView root;

	@NonNull
	@Override
	public NestedScrollView getRoot() {
		return root;
	}
}
