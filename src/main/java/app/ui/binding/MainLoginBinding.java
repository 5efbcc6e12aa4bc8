/*
 * Gives typed access to a view tree rooted at a NestedScrollView holding seven MaterialButtons,
 * four TextViews, a banner ImageView and two ConstraintLayouts. bind looks up eighteen ids in a
 * fixed order and throws a NullPointerException naming the first id with no view. Otherwise it
 * casts the root and passes the fourteen kept views to the constructor, which only stores them.
 * Two Barriers and two MaterialCardViews are among the looked-up ids but get no field. They must
 * exist in the layout even though callers cannot reach them through the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Only the root is private. The other fourteen fields are public final references, each set once
 * by the constructor and read directly by callers.
 */
public final class MainLoginBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton loginMainBotonAsistenteVirtual;

  @NonNull
  public final MaterialButton loginMainBotonAyuda;

  @NonNull
  public final MaterialButton loginMainBotonClaveDinamica;

  @NonNull
  public final MaterialButton loginMainBotonConsultarSaldo;

  @NonNull
  public final MaterialButton loginMainBotonIniciarSesion;

  @NonNull
  public final MaterialButton loginMainBotonTalneTor;

  @NonNull
  public final MaterialButton loginMainBotonSuiteDePagos;

  @NonNull
  public final ImageView loginMainImageViewBanner;

  @NonNull
  public final TextView loginMainLabelBotonAsistenteVirtual;

  @NonNull
  public final TextView loginMainLabelBotonConsultarSaldo;

  @NonNull
  public final TextView loginMainLabelBotonTalneTor;

  @NonNull
  public final TextView loginMainLabelBotonSuiteDePagos;

  @NonNull
  public final ConstraintLayout loginMainLayout;

  @NonNull
  public final ConstraintLayout loginMainLayoutCardViewInferior;

  /**
   * The parameters are seven MaterialButtons, then a banner ImageView, four TextViews and two
   * ConstraintLayouts. Swapping any two of one type compiles and stores a view in the wrong field,
   * so the argument list in bind must keep this exact order. Values are stored without null
   * checks.
   */
  public MainLoginBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton loginMainBotonAsistenteVirtual,
      @NonNull MaterialButton loginMainBotonAyuda,
      @NonNull MaterialButton loginMainBotonClaveDinamica,
      @NonNull MaterialButton loginMainBotonConsultarSaldo,
      @NonNull MaterialButton loginMainBotonIniciarSesion,
      @NonNull MaterialButton loginMainBotonTalneTor,
      @NonNull MaterialButton loginMainBotonSuiteDePagos,
      @NonNull ImageView loginMainImageViewBanner,
      @NonNull TextView loginMainLabelBotonAsistenteVirtual,
      @NonNull TextView loginMainLabelBotonConsultarSaldo,
      @NonNull TextView loginMainLabelBotonTalneTor,
      @NonNull TextView loginMainLabelBotonSuiteDePagos,
      @NonNull ConstraintLayout loginMainLayout,
      @NonNull ConstraintLayout loginMainLayoutCardViewInferior) {
    this.rootView = rootView;
    this.loginMainBotonAsistenteVirtual = loginMainBotonAsistenteVirtual;
    this.loginMainBotonAyuda = loginMainBotonAyuda;
    this.loginMainBotonClaveDinamica = loginMainBotonClaveDinamica;
    this.loginMainBotonConsultarSaldo = loginMainBotonConsultarSaldo;
    this.loginMainBotonIniciarSesion = loginMainBotonIniciarSesion;
    this.loginMainBotonTalneTor = loginMainBotonTalneTor;
    this.loginMainBotonSuiteDePagos = loginMainBotonSuiteDePagos;
    this.loginMainImageViewBanner = loginMainImageViewBanner;
    this.loginMainLabelBotonAsistenteVirtual = loginMainLabelBotonAsistenteVirtual;
    this.loginMainLabelBotonConsultarSaldo = loginMainLabelBotonConsultarSaldo;
    this.loginMainLabelBotonTalneTor = loginMainLabelBotonTalneTor;
    this.loginMainLabelBotonSuiteDePagos = loginMainLabelBotonSuiteDePagos;
    this.loginMainLayout = loginMainLayout;
    this.loginMainLayoutCardViewInferior = loginMainLayoutCardViewInferior;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Both Barrier lookups come first, so if a barrier and any button are absent, the barrier's
      // id is the one reported. Neither barrier is passed to the constructor.
      id = ResourceIds.loginMainBarrierBotonesPrincipales;
      Barrier loginMainBarrierBotonesPrincipales = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBarrierBotonesPrincipales == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBarrierBotonesSecundarios;
      Barrier loginMainBarrierBotonesSecundarios = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBarrierBotonesSecundarios == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonAsistenteVirtual;
      MaterialButton loginMainBotonAsistenteVirtual = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonAsistenteVirtual == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonAyuda;
      MaterialButton loginMainBotonAyuda = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonAyuda == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonClaveDinamica;
      MaterialButton loginMainBotonClaveDinamica = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonClaveDinamica == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonConsultarSaldo;
      MaterialButton loginMainBotonConsultarSaldo = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonConsultarSaldo == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonIniciarSesion;
      MaterialButton loginMainBotonIniciarSesion = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonIniciarSesion == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonTalneTor;
      MaterialButton loginMainBotonTalneTor = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonTalneTor == null) {
        break missingId;
      }

      id = ResourceIds.loginMainBotonSuiteDePagos;
      MaterialButton loginMainBotonSuiteDePagos = ViewBindings.findChildViewById(rootView, id);
      if (loginMainBotonSuiteDePagos == null) {
        break missingId;
      }

      // This card view and loginMainCardViewMedia below are checked for presence only. bind fails
      // without them, but the binding keeps no field for them.
      id = ResourceIds.loginMainCardViewBanner;
      MaterialCardView loginMainCardViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (loginMainCardViewBanner == null) {
        break missingId;
      }

      id = ResourceIds.loginMainCardViewMedia;
      MaterialCardView loginMainCardViewMedia = ViewBindings.findChildViewById(rootView, id);
      if (loginMainCardViewMedia == null) {
        break missingId;
      }

      id = ResourceIds.loginMainImageViewBanner;
      ImageView loginMainImageViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (loginMainImageViewBanner == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLabelBotonAsistenteVirtual;
      TextView loginMainLabelBotonAsistenteVirtual = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLabelBotonAsistenteVirtual == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLabelBotonConsultarSaldo;
      TextView loginMainLabelBotonConsultarSaldo = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLabelBotonConsultarSaldo == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLabelBotonTalneTor;
      TextView loginMainLabelBotonTalneTor = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLabelBotonTalneTor == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLabelBotonSuiteDePagos;
      TextView loginMainLabelBotonSuiteDePagos = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLabelBotonSuiteDePagos == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLayout;
      ConstraintLayout loginMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLayout == null) {
        break missingId;
      }

      id = ResourceIds.loginMainLayoutCardViewInferior;
      ConstraintLayout loginMainLayoutCardViewInferior = ViewBindings.findChildViewById(rootView, id);
      if (loginMainLayoutCardViewInferior == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups succeed, so a root that is not a
      // NestedScrollView is reported as ClassCastException only when no listed child is absent.
      // The argument order must match the constructor's parameters.
      return new MainLoginBinding((NestedScrollView) rootView, loginMainBotonAsistenteVirtual,
          loginMainBotonAyuda, loginMainBotonClaveDinamica, loginMainBotonConsultarSaldo,
          loginMainBotonIniciarSesion, loginMainBotonTalneTor, loginMainBotonSuiteDePagos,
          loginMainImageViewBanner, loginMainLabelBotonAsistenteVirtual,
          loginMainLabelBotonConsultarSaldo, loginMainLabelBotonTalneTor,
          loginMainLabelBotonSuiteDePagos, loginMainLayout, loginMainLayoutCardViewInferior);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message. The
    // exception type is NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
