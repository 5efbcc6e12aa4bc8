/*
 * Builds a holder of the views in a passkey detail screen from an inflated tree. The static bind
 * method looks up each required child in a fixed order and casts it to its widget type. It stops
 * at the first missing id with a NullPointerException naming it. Several barriers, title labels, a
 * card and separators must exist but are not kept; the remaining displayed views go into public
 * final fields through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Does not implement ViewBinding and has no getRoot, and the root passed in is not stored, so
 * callers must keep their own reference to the root view.
 */
public final class PasskeyDetailBinding {
  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final TextView creationDate;

  @NonNull
  public final TextView device;

  @NonNull
  public final ImageView platformIcon;

  @NonNull
  public final TextView relyingParty;

  @NonNull
  public final TextView lastUse;

  @NonNull
  public final TextView user;

  /**
   * The rootView argument is accepted but not assigned to any field; only the seven child views
   * are kept, each without checks.
   */
  public PasskeyDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton deleteButton, @NonNull TextView creationDate,
      @NonNull TextView device, @NonNull ImageView platformIcon, @NonNull TextView relyingParty,
      @NonNull TextView lastUse, @NonNull TextView user) {
    this.deleteButton = deleteButton;
    this.creationDate = creationDate;
    this.device = device;
    this.platformIcon = platformIcon;
    this.relyingParty = relyingParty;
    this.lastUse = lastUse;
    this.user = user;
  }

  /**
   * Pass the root of the passkey detail layout, which must be a NestedScrollView. A child of the
   * wrong type fails with ClassCastException at its cast; a missing child fails with the named
   * NullPointerException below.
   */
  @NonNull
  public static PasskeyDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one aborts with its resource name.
    int id;
    missingId: {
      // The four Barrier lookups act only as presence checks, so a layout without any of these
      // barriers cannot be bound even though no field refers to them.
      id = ResourceIds.barrier_detalle_detalle_passkey_usuario;
      Barrier barrierDetalleDetallePasskeyUsuario = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDetalleDetallePasskeyUsuario == null) {
        break missingId;
      }

      id = ResourceIds.barrier_detalle_passkey_creacion;
      Barrier barrierDetallePasskeyCreacion = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDetallePasskeyCreacion == null) {
        break missingId;
      }

      id = ResourceIds.barrier_detalle_passkey_sitio_web;
      Barrier barrierDetallePasskeySitioWeb = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDetallePasskeySitioWeb == null) {
        break missingId;
      }

      id = ResourceIds.barrier_detalle_passkey_titulos;
      Barrier barrierDetallePasskeyTitulos = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDetallePasskeyTitulos == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyBotonEliminar;
      MaterialButton deleteButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The content card is required to exist but is held only in a local, like the title labels
      // further down.
      id = ResourceIds.detallePasskeyCardViewContenido;
      MaterialCardView detallePasskeyCardViewContenido = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (detallePasskeyCardViewContenido == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyCreacion;
      TextView creationDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creationDate == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyCreacionTitulo;
      TextView detallePasskeyCreacionTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detallePasskeyCreacionTitulo == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyDispositivo;
      TextView device = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyIconoPlataforma;
      ImageView platformIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (platformIcon == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyRelyingParty;
      TextView relyingParty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (relyingParty == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyRelyingPartyTitulo;
      TextView detallePasskeyRelyingPartyTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detallePasskeyRelyingPartyTitulo == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyUltimoUso;
      TextView lastUse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastUse == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyUsuario;
      TextView user = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = ResourceIds.detallePasskeyUsuarioTitulo;
      TextView detallePasskeyUsuarioTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detallePasskeyUsuarioTitulo == null) {
        break missingId;
      }

      // The root is cast here, before the separator lookups, so a root of the wrong type fails
      // with ClassCastException even when a separator is also missing.
      NestedScrollView rootView2 = (NestedScrollView) rootView;

      // The separators are fetched as plain View with no cast, so any view type under these ids
      // passes; only absence fails.
      id = ResourceIds.separador_horizontal_1_detalle_passkeys;
      View separadorHorizontal1DetallePasskeys = ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontal1DetallePasskeys == null) {
        break missingId;
      }

      id = ResourceIds.separador_horizontal_2_detalle_passkeys;
      View separadorHorizontal2DetallePasskeys = ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontal2DetallePasskeys == null) {
        break missingId;
      }

      id = ResourceIds.separador_horizontal_3_detalle_passkeys;
      View separadorHorizontal3DetallePasskeys = ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontal3DetallePasskeys == null) {
        break missingId;
      }

      id = ResourceIds.separador_horizontal_4_detalle_passkeys;
      View separadorHorizontal4DetallePasskeys = ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontal4DetallePasskeys == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have returned a view; the barriers, card, title
      // labels and separators are dropped at this point.
      return new PasskeyDetailBinding(rootView2, deleteButton, creationDate,
          device, platformIcon, relyingParty, lastUse, user);
    }
    // id still holds the last id assigned before the break, which is the one that returned null,
    // so its resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
