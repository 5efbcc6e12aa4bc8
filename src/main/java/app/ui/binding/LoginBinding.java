/*
 * Gives typed access to a view tree rooted at a NestedScrollView: a button, a background
 * ImageView, a ConstraintLayout, and two pairs of TextInputEditText and CustomTextInputLayout.
 * bind checks nine ids in a fixed order and throws a NullPointerException naming the first one
 * without a view. Otherwise it casts the root and passes seven views to the constructor, which
 * only stores them. Two of the checked views, the card view and the fade view, are required but
 * not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class LoginBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MaterialButton loginIniciarSesionBotonIniciarSesion;

  @NonNull
  public final ImageView loginIniciarSesionImageViewBackground;

  @NonNull
  public final ConstraintLayout loginIniciarSesionLayout;

  @NonNull
  public final TextInputEditText loginIniciarSesionTextFieldPassword;

  @NonNull
  public final TextInputEditText loginIniciarSesionTextFieldUsuario;

  @NonNull
  public final CustomTextInputLayout loginIniciarSesionTextLayoutPassword;

  @NonNull
  public final CustomTextInputLayout loginIniciarSesionTextLayoutUsuario;

  /**
   * Two TextInputEditText and two CustomTextInputLayout parameters sit side by side, so passing
   * the Usuario and Password views in swapped order compiles and binds each to the other's field.
   * No null checks are made, so a direct caller passing null gets a null field.
   */
  public LoginBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton loginIniciarSesionBotonIniciarSesion,
      @NonNull ImageView loginIniciarSesionImageViewBackground,
      @NonNull ConstraintLayout loginIniciarSesionLayout,
      @NonNull TextInputEditText loginIniciarSesionTextFieldPassword,
      @NonNull TextInputEditText loginIniciarSesionTextFieldUsuario,
      @NonNull CustomTextInputLayout loginIniciarSesionTextLayoutPassword,
      @NonNull CustomTextInputLayout loginIniciarSesionTextLayoutUsuario) {
    this.rootView = rootView;
    this.loginIniciarSesionBotonIniciarSesion = loginIniciarSesionBotonIniciarSesion;
    this.loginIniciarSesionImageViewBackground = loginIniciarSesionImageViewBackground;
    this.loginIniciarSesionLayout = loginIniciarSesionLayout;
    this.loginIniciarSesionTextFieldPassword = loginIniciarSesionTextFieldPassword;
    this.loginIniciarSesionTextFieldUsuario = loginIniciarSesionTextFieldUsuario;
    this.loginIniciarSesionTextLayoutPassword = loginIniciarSesionTextLayoutPassword;
    this.loginIniciarSesionTextLayoutUsuario = loginIniciarSesionTextLayoutUsuario;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.loginIniciarSesionBotonIniciarSesion;
      MaterialButton loginIniciarSesionBotonIniciarSesion = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionBotonIniciarSesion == null) {
        break missingId;
      }

      // Required for bind to succeed, but its local is not passed on, so the binding has no field
      // for it.
      id = ResourceIds.loginIniciarSesionCardView;
      MaterialCardView loginIniciarSesionCardView = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionCardView == null) {
        break missingId;
      }

      // Typed as plain View, so any view class under this id passes the check. Like the card view,
      // it is required but not kept.
      id = ResourceIds.loginIniciarSesionFadeTop;
      View loginIniciarSesionFadeTop = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionFadeTop == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionImageViewBackground;
      ImageView loginIniciarSesionImageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionImageViewBackground == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionLayout;
      ConstraintLayout loginIniciarSesionLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionLayout == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionTextFieldPassword;
      TextInputEditText loginIniciarSesionTextFieldPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionTextFieldPassword == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionTextFieldUsuario;
      TextInputEditText loginIniciarSesionTextFieldUsuario = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionTextFieldUsuario == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionTextLayoutPassword;
      CustomTextInputLayout loginIniciarSesionTextLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionTextLayoutPassword == null) {
        break missingId;
      }

      id = ResourceIds.loginIniciarSesionTextLayoutUsuario;
      CustomTextInputLayout loginIniciarSesionTextLayoutUsuario = ViewBindings.findChildViewById(rootView, id);
      if (loginIniciarSesionTextLayoutUsuario == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups pass, so a wrong root type is reported only
      // when no child is absent. The argument order must match the constructor's.
      return new LoginBinding((NestedScrollView) rootView, loginIniciarSesionBotonIniciarSesion,
          loginIniciarSesionImageViewBackground, loginIniciarSesionLayout,
          loginIniciarSesionTextFieldPassword, loginIniciarSesionTextFieldUsuario,
          loginIniciarSesionTextLayoutPassword, loginIniciarSesionTextLayoutUsuario);
    }
    // getResourceName gives the package:type/entry form of the failed id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
