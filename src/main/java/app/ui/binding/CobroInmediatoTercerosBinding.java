/*
 * Wraps a layout whose root is a NestedScrollView, giving callers typed references to its input
 * fields, dropdowns, buttons and labels. bind searches the root for 34 child ids in a fixed order
 * and casts each result to its expected widget type. It stops at the first id that is not found
 * and throws with that id's resource name. When every id is found, bind passes the root and 24 of
 * the children to the constructor, which stores them in public final fields. The other ten views,
 * four Barriers and six labels, are only checked for presence. Nothing else is shared, and every
 * bind call searches the view tree again.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.ResourceIds;
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * All fields are final, so a binding always points at the views it was built with. A re-inflated
 * layout needs a new bind call rather than reuse of an old instance.
 */
public final class CobroInmediatoTercerosBinding implements ViewBinding {
  /**
   * The same view that bind searched. It is exposed both as this public field and through getRoot.
   */
  public final NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the stored root unchanged, with no lookup. This is the view a caller attaches to a
    // window or container.
    return rootView;
  }

  @NonNull
  public final CustomMaterialSpinnerDropdown bancoOrigenSpinner;

  @NonNull
  public final MaterialButton botonContinuar;

  @NonNull
  public final MaterialButton botonDirectorio;

  @NonNull
  public final CustomMaterialSpinnerDropdown codigoTelefonoSpinner;

  @NonNull
  public final CustomMaterialSpinnerDropdown cuentaDestinoSpinner;

  @NonNull
  public final TextInputEditText cuentaDeudorField;

  @NonNull
  public final CustomTextInputLayout cuentaDeudorLayout;

  @NonNull
  public final TextInputEditText descripcionField;

  @NonNull
  public final CustomTextInputLayout descripcionLayout;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references.
   * Those references are defined in the layout, not in this class.
   */
  @NonNull
  public final Group grupoTelefono;

  @NonNull
  public final TextInputEditText identificacionField;

  @NonNull
  public final CustomTextInputLayout identificacionLayout;

  @NonNull
  public final CustomMaterialSpinnerDropdown metodoAprobacionSpinner;

  @NonNull
  public final CustomMaterialSpinnerDropdown metodoCobroSpinner;

  @NonNull
  public final TextInputEditText montoField;

  @NonNull
  public final CustomTextInputLayout montoLayout;

  @NonNull
  public final TextInputEditText nombreDeudorField;

  @NonNull
  public final CustomTextInputLayout nombreDeudorLayout;

  @NonNull
  public final TextInputEditText numeroTelefonoField;

  @NonNull
  public final CustomTextInputLayout numeroTelefonoLayout;

  /**
   * A plain TextView rather than an input field, so code writes text into it but gets no edit
   * events from it.
   */
  @NonNull
  public final TextView saldoCuenta;

  @NonNull
  public final TextView textoInstruccion;

  @NonNull
  public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;

  /**
   * A LinearLayout found somewhere inside the root. It is a separate view from rootView, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout layoutCobroInmediatoTerceros;

  /**
   * Parameters come in the same order as the fields. bind passes all 25 arguments by position, so
   * reordering or adding a parameter means changing bind's final call to match. Many arguments
   * share a type, so a swapped pair would still compile.
   */
  public CobroInmediatoTercerosBinding(@NonNull NestedScrollView rootView,
      @NonNull CustomMaterialSpinnerDropdown bancoOrigenSpinner,
      @NonNull MaterialButton botonContinuar, @NonNull MaterialButton botonDirectorio,
      @NonNull CustomMaterialSpinnerDropdown codigoTelefonoSpinner,
      @NonNull CustomMaterialSpinnerDropdown cuentaDestinoSpinner,
      @NonNull TextInputEditText cuentaDeudorField,
      @NonNull CustomTextInputLayout cuentaDeudorLayout,
      @NonNull TextInputEditText descripcionField,
      @NonNull CustomTextInputLayout descripcionLayout, @NonNull Group grupoTelefono,
      @NonNull TextInputEditText identificacionField,
      @NonNull CustomTextInputLayout identificacionLayout,
      @NonNull CustomMaterialSpinnerDropdown metodoAprobacionSpinner,
      @NonNull CustomMaterialSpinnerDropdown metodoCobroSpinner,
      @NonNull TextInputEditText montoField, @NonNull CustomTextInputLayout montoLayout,
      @NonNull TextInputEditText nombreDeudorField,
      @NonNull CustomTextInputLayout nombreDeudorLayout,
      @NonNull TextInputEditText numeroTelefonoField,
      @NonNull CustomTextInputLayout numeroTelefonoLayout, @NonNull TextView saldoCuenta,
      @NonNull TextView textoInstruccion,
      @NonNull CustomMaterialSpinnerDropdown tipoIdentificacionSpinner,
      @NonNull LinearLayout layoutCobroInmediatoTerceros) {
    // Each final field is assigned exactly once. The order of the assignments has no effect.
    this.rootView = rootView;
    this.bancoOrigenSpinner = bancoOrigenSpinner;
    this.botonContinuar = botonContinuar;
    this.botonDirectorio = botonDirectorio;
    this.codigoTelefonoSpinner = codigoTelefonoSpinner;
    this.cuentaDestinoSpinner = cuentaDestinoSpinner;
    this.cuentaDeudorField = cuentaDeudorField;
    this.cuentaDeudorLayout = cuentaDeudorLayout;
    this.descripcionField = descripcionField;
    this.descripcionLayout = descripcionLayout;
    this.grupoTelefono = grupoTelefono;
    this.identificacionField = identificacionField;
    this.identificacionLayout = identificacionLayout;
    this.metodoAprobacionSpinner = metodoAprobacionSpinner;
    this.metodoCobroSpinner = metodoCobroSpinner;
    this.montoField = montoField;
    this.montoLayout = montoLayout;
    this.nombreDeudorField = nombreDeudorField;
    this.nombreDeudorLayout = nombreDeudorLayout;
    this.numeroTelefonoField = numeroTelefonoField;
    this.numeroTelefonoLayout = numeroTelefonoLayout;
    this.saldoCuenta = saldoCuenta;
    this.textoInstruccion = textoInstruccion;
    this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
    this.layoutCobroInmediatoTerceros = layoutCobroInmediatoTerceros;
  }

  /**
   * The argument is expected to be the root of this layout and a NestedScrollView. A wrong root
   * type throws ClassCastException only at the final cast, after every child lookup has succeeded.
   * An id that resolves to a view of another type throws ClassCastException at its own cast, not
   * the NullPointerException below.
   */
  @NonNull
  public static CobroInmediatoTercerosBinding bind(@NonNull View rootView) {
    // Every required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // This labelled block is left either by the return at its end or by a break. After a break,
    // control falls to the error path with id still holding the last id that was looked up.
    missingId: {
      // id is set before each lookup, not after, so that a break leaves it naming the view that
      // was missing.
      id = ResourceIds.barrier_directorio;
      // This Barrier, and the three looked up next, are only checked for presence. They are never
      // stored, so they have no field on the binding.
      Barrier barrierDirectorio = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDirectorio == null) {
        break missingId;
      }

      id = ResourceIds.barrier_identificacion_cobro_inmediato_terceros;
      Barrier barrierIdentificacionCobroInmediatoTerceros = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierIdentificacionCobroInmediatoTerceros == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosBancoOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown bancoOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (bancoOrigenSpinner == null) {
        break missingId;
      }

      // Another Barrier that is only checked for presence. Removing it from the layout would make
      // bind fail even though no field depends on it.
      id = ResourceIds.cobro_inmediato_terceros_barrier_spinners;
      Barrier barrierSpinners = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierSpinners == null) {
        break missingId;
      }

      id = ResourceIds.cobro_inmediato_terceros_barrier_telefono;
      Barrier barrierTelefono = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTelefono == null) {
        break missingId;
      }

      // The order of the lookups decides which missing view gets reported. For example, if the
      // layout lacked both buttons, the sixth lookup, botonContinuar, would fail first. Its id
      // would be the one named, and the seventh lookup would never run.
      id = ResourceIds.cobroInmediatoTercerosBotonContinuar;
      MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (botonContinuar == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosBotonDirectorio;
      MaterialButton botonDirectorio = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (botonDirectorio == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosCodigoTelefonoSpinnerDropdown;
      CustomMaterialSpinnerDropdown codigoTelefonoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (codigoTelefonoSpinner == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosCuentaDestinoSpinnerDropdown;
      CustomMaterialSpinnerDropdown cuentaDestinoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (cuentaDestinoSpinner == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosCuentaDeudorField;
      TextInputEditText cuentaDeudorField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (cuentaDeudorField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosCuentaDeudorLayout;
      CustomTextInputLayout cuentaDeudorLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (cuentaDeudorLayout == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosDescripcionField;
      TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (descripcionField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosDescripcionLayout;
      CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (descripcionLayout == null) {
        break missingId;
      }

      // The Group is found by id like any other view. Its referenced views are not checked here.
      id = ResourceIds.cobroInmediatoTercerosGrupoTelefono;
      Group grupoTelefono = (Group) ViewBindings.findChildViewById(rootView, id);
      if (grupoTelefono == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosIdentificacionField;
      TextInputEditText identificacionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (identificacionField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosIdentificacionLayout;
      CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (identificacionLayout == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosMetodoAprobacionSpinnerDropdown;
      CustomMaterialSpinnerDropdown metodoAprobacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (metodoAprobacionSpinner == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosMetodoCobroSpinnerDropdown;
      CustomMaterialSpinnerDropdown metodoCobroSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (metodoCobroSpinner == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosMontoField;
      TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (montoField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosMontoLayout;
      CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (montoLayout == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosNombreDeudorField;
      TextInputEditText nombreDeudorField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nombreDeudorField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosNombreDeudorLayout;
      CustomTextInputLayout nombreDeudorLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nombreDeudorLayout == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosNumeroTelefonoField;
      TextInputEditText numeroTelefonoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (numeroTelefonoField == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosNumeroTelefonoLayout;
      CustomTextInputLayout numeroTelefonoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (numeroTelefonoLayout == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosSaldoCuenta;
      TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saldoCuenta == null) {
        break missingId;
      }

      // This label is verified and then dropped. Five more labels follow the same pattern, while
      // textoInstruccion is the only label of that run kept in a field.
      id = ResourceIds.cobro_inmediato_terceros_texto_banco_origen;
      TextView textoBancoOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoBancoOrigen == null) {
        break missingId;
      }

      id = ResourceIds.cobro_inmediato_terceros_texto_cuenta_destino;
      TextView textoCuentaDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoCuentaDestino == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosTextoIdentificacion;
      TextView textoIdentificacion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoIdentificacion == null) {
        break missingId;
      }

      // Unlike the labels around it, this TextView is passed to the constructor and kept.
      id = ResourceIds.cobroInmediatoTercerosTextoInstruccion;
      TextView textoInstruccion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoInstruccion == null) {
        break missingId;
      }

      id = ResourceIds.cobro_inmediato_terceros_texto_metodo_aprobacion;
      TextView textoMetodoAprobacion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoMetodoAprobacion == null) {
        break missingId;
      }

      id = ResourceIds.cobro_inmediato_terceros_texto_metodo_cobro;
      TextView textoMetodoCobro = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoMetodoCobro == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosTextoTelefono;
      TextView textoTelefono = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoTelefono == null) {
        break missingId;
      }

      id = ResourceIds.cobroInmediatoTercerosTipoIdentificacionSpinnerDropdown;
      CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (tipoIdentificacionSpinner == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all 34 ids were found under the root.
      id = ResourceIds.layoutCobroInmediatoTerceros;
      LinearLayout layoutCobroInmediatoTerceros = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCobroInmediatoTerceros == null) {
        break missingId;
      }

      // The root is cast here, after the child lookups. Callers get the NestedScrollView type
      // directly from the binding.
      return new CobroInmediatoTercerosBinding((NestedScrollView) rootView, bancoOrigenSpinner,
          botonContinuar, botonDirectorio, codigoTelefonoSpinner, cuentaDestinoSpinner,
          cuentaDeudorField, cuentaDeudorLayout, descripcionField, descripcionLayout,
          grupoTelefono, identificacionField, identificacionLayout, metodoAprobacionSpinner,
          metodoCobroSpinner, montoField, montoLayout, nombreDeudorField, nombreDeudorLayout,
          numeroTelefonoField, numeroTelefonoLayout, saldoCuenta, textoInstruccion,
          tipoIdentificacionSpinner, layoutCobroInmediatoTerceros);
    }
    // Only reached through a break. getResourceName turns the stored numeric id into its package,
    // type and entry form for the message. If the id is not a known resource, this call throws
    // Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so the cause shows up in a crash
    // log. A caller catching it gets the resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
