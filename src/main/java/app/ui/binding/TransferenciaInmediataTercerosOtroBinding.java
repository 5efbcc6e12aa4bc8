/*
 * Holds typed references to the views of a transfer form and finds them under a given root view. A
 * caller passes the inflated root to bind, or to its alias a. bind looks up each required child id
 * in a fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names that id's resource. When all ids are found, it builds one instance whose final fields
 * point at those views. Some lookups, such as the barriers, the ConstraintLayout and several label
 * TextViews, only check that the view exists and are not kept. The root must be a
 * NestedScrollView, because bind casts it to that type and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Every field is final and set once in the constructor, so an instance stays tied to the single
 * view tree it was bound from; a newly inflated tree needs a new call to bind.
 */
public final class TransferenciaInmediataTercerosOtroBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to NestedScrollView. getRoot hands back exactly
   * this reference, so callers attaching the binding's view get the root they bound, not a copy.
   */
  public final NestedScrollView rootView;

  /**
   * Satisfies ViewBinding by returning the stored root without searching again, so every call
   * returns the same object.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /** bind under the name the fragment looks up by reflection. */
  @NonNull
  public static TransferenciaInmediataTercerosOtroBinding a(@NonNull View rootView) {
    // Delegates directly, so it has the same preconditions and failures as bind: a missing view
    // gives the NullPointerException, and a root that is not a NestedScrollView gives a
    // ClassCastException.
    return bind(rootView);
  }

  /**
   * Like every view field below, this holds a view that bind confirmed non-null before calling the
   * constructor; the annotation itself is not checked at runtime.
   */
  @NonNull
  public final LinearLayout layoutTransferenciaInmediataTercerosOtro;

  @NonNull
  public final CustomMaterialSpinnerDropdown bancoDestinoSpinner;

  @NonNull
  public final MaterialButton botonContinuar;

  @NonNull
  public final MaterialButton botonDirectorio;

  @NonNull
  public final CustomMaterialSpinnerDropdown codigoTelefonoSpinner;

  /**
   * The ...Field and ...Layout members come in pairs, such as cuentaDestinoField and
   * cuentaDestinoLayout. Each is looked up by its own id, so bind does not check that a field
   * actually sits inside its layout.
   */
  @NonNull
  public final TextInputEditText cuentaDestinoField;

  @NonNull
  public final CustomTextInputLayout cuentaDestinoLayout;

  @NonNull
  public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

  @NonNull
  public final TextInputEditText descripcionField;

  @NonNull
  public final CustomTextInputLayout descripcionLayout;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to the views it references,
   * so toggling this one affects several views at once.
   */
  @NonNull
  public final Group grupoTelefono;

  @NonNull
  public final TextInputEditText identificacionField;

  @NonNull
  public final CustomTextInputLayout identificacionLayout;

  @NonNull
  public final CustomMaterialSpinnerDropdown metodoSpinner;

  @NonNull
  public final TextInputEditText montoField;

  @NonNull
  public final CustomTextInputLayout montoLayout;

  @NonNull
  public final TextInputEditText nombreBeneficiarioField;

  @NonNull
  public final CustomTextInputLayout nombreBeneficiarioLayout;

  @NonNull
  public final TextInputEditText numeroTelefonoField;

  @NonNull
  public final CustomTextInputLayout numeroTelefonoLayout;

  @NonNull
  public final TextView saldoCuenta;

  @NonNull
  public final TextView textoInstruccion;

  @NonNull
  public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;

  public TransferenciaInmediataTercerosOtroBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout layoutTransferenciaInmediataTercerosOtro,
      @NonNull CustomMaterialSpinnerDropdown bancoDestinoSpinner,
      @NonNull MaterialButton botonContinuar, @NonNull MaterialButton botonDirectorio,
      @NonNull CustomMaterialSpinnerDropdown codigoTelefonoSpinner,
      @NonNull TextInputEditText cuentaDestinoField,
      @NonNull CustomTextInputLayout cuentaDestinoLayout,
      @NonNull CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
      @NonNull TextInputEditText descripcionField,
      @NonNull CustomTextInputLayout descripcionLayout, @NonNull Group grupoTelefono,
      @NonNull TextInputEditText identificacionField,
      @NonNull CustomTextInputLayout identificacionLayout,
      @NonNull CustomMaterialSpinnerDropdown metodoSpinner, @NonNull TextInputEditText montoField,
      @NonNull CustomTextInputLayout montoLayout,
      @NonNull TextInputEditText nombreBeneficiarioField,
      @NonNull CustomTextInputLayout nombreBeneficiarioLayout,
      @NonNull TextInputEditText numeroTelefonoField,
      @NonNull CustomTextInputLayout numeroTelefonoLayout, @NonNull TextView saldoCuenta,
      @NonNull TextView textoInstruccion,
      @NonNull CustomMaterialSpinnerDropdown tipoIdentificacionSpinner) {
    this.rootView = rootView;
    this.layoutTransferenciaInmediataTercerosOtro = layoutTransferenciaInmediataTercerosOtro;
    this.bancoDestinoSpinner = bancoDestinoSpinner;
    this.botonContinuar = botonContinuar;
    this.botonDirectorio = botonDirectorio;
    this.codigoTelefonoSpinner = codigoTelefonoSpinner;
    this.cuentaDestinoField = cuentaDestinoField;
    this.cuentaDestinoLayout = cuentaDestinoLayout;
    this.cuentaOrigenSpinner = cuentaOrigenSpinner;
    this.descripcionField = descripcionField;
    this.descripcionLayout = descripcionLayout;
    this.grupoTelefono = grupoTelefono;
    this.identificacionField = identificacionField;
    this.identificacionLayout = identificacionLayout;
    this.metodoSpinner = metodoSpinner;
    this.montoField = montoField;
    this.montoLayout = montoLayout;
    this.nombreBeneficiarioField = nombreBeneficiarioField;
    this.nombreBeneficiarioLayout = nombreBeneficiarioLayout;
    this.numeroTelefonoField = numeroTelefonoField;
    this.numeroTelefonoLayout = numeroTelefonoLayout;
    this.saldoCuenta = saldoCuenta;
    this.textoInstruccion = textoInstruccion;
    this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
  }

  /**
   * findChildViewById searches the descendants of rootView for each id and returns null when none
   * matches. For example, if every lookup up to botonContinuar succeeds but botonDirectorio is
   * absent, id still holds transferenciaInmediataTercerosOtroBotonDirectorio when the block is
   * left, so the message names that resource.
   */
  @NonNull
  public static TransferenciaInmediataTercerosOtroBinding bind(@NonNull View rootView) {
    // Every required view is looked up in order; the first one missing is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error code
    // after it. Inside the block, each path ends either in a break or in the final return, so
    // reaching that code always means some lookup returned null.
    missingId: {
      // id is assigned before each lookup, so at any break it holds the id whose lookup just
      // failed, never the previous one.
      id = ResourceIds.barrier_directorio;
      // The barriers must be present for bind to succeed, but they are not passed to the
      // constructor, so this lookup serves only as a presence check.
      Barrier barrierDirectorio = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierDirectorio == null) {
        break missingId;
      }

      id = ResourceIds.barrier_identificacion_transferencia_inmediata_terceros_otro;
      Barrier barrierIdentificacionTransferenciaInmediataTercerosOtro = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierIdentificacionTransferenciaInmediataTercerosOtro == null) {
        break missingId;
      }

      id = ResourceIds.layoutTransferenciaInmediataTercerosOtro;
      LinearLayout layoutTransferenciaInmediataTercerosOtro = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferenciaInmediataTercerosOtro == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown;
      // If a view with this id exists but has a different class, this cast throws
      // ClassCastException instead of reaching the missing-view error.
      CustomMaterialSpinnerDropdown bancoDestinoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (bancoDestinoSpinner == null) {
        break missingId;
      }

      id = ResourceIds.transferencia_inmediata_terceros_otro_barrier_spinners;
      Barrier transferenciaInmediataTercerosOtroBarrierSpinners = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroBarrierSpinners == null) {
        break missingId;
      }

      id = ResourceIds.transferencia_inmediata_terceros_otro_barrier_telefono;
      Barrier transferenciaInmediataTercerosOtroBarrierTelefono = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroBarrierTelefono == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroBotonContinuar;
      MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (botonContinuar == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroBotonDirectorio;
      MaterialButton botonDirectorio = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (botonDirectorio == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroCodigoTelefonoSpinnerDropdown;
      CustomMaterialSpinnerDropdown codigoTelefonoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (codigoTelefonoSpinner == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroConstraintLayout;
      // Required to exist but not stored, so a layout variant without this ConstraintLayout makes
      // bind fail even though no field refers to it.
      ConstraintLayout transferenciaInmediataTercerosOtroConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroConstraintLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroCuentaDestinoField;
      TextInputEditText cuentaDestinoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (cuentaDestinoField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroCuentaDestinoLayout;
      CustomTextInputLayout cuentaDestinoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (cuentaDestinoLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroCuentaOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (cuentaOrigenSpinner == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroDescripcionField;
      TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (descripcionField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroDescripcionLayout;
      CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (descripcionLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroGrupoTelefono;
      // The Group is found by id like any other view; bind does not check which views it
      // references.
      Group grupoTelefono = (Group) ViewBindings.findChildViewById(rootView, id);
      if (grupoTelefono == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroIdentificacionField;
      TextInputEditText identificacionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (identificacionField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroIdentificacionLayout;
      CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (identificacionLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroMetodoSpinnerDropdown;
      CustomMaterialSpinnerDropdown metodoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (metodoSpinner == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroMontoField;
      TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (montoField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroMontoLayout;
      CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (montoLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroNombreBeneficiarioField;
      TextInputEditText nombreBeneficiarioField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nombreBeneficiarioField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroNombreBeneficiarioLayout;
      CustomTextInputLayout nombreBeneficiarioLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nombreBeneficiarioLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroNumeroTelefonoField;
      TextInputEditText numeroTelefonoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (numeroTelefonoField == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroNumeroTelefonoLayout;
      CustomTextInputLayout numeroTelefonoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (numeroTelefonoLayout == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroSaldoCuenta;
      TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saldoCuenta == null) {
        break missingId;
      }

      id = ResourceIds.transferencia_inmediata_terceros_otro_texto_banco_destino;
      // This and the other label TextViews with no matching field are presence checks only; each
      // one still stops bind if it is absent.
      TextView transferenciaInmediataTercerosOtroTextoBancoDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroTextoBancoDestino == null) {
        break missingId;
      }

      id = ResourceIds.transferencia_inmediata_terceros_otro_texto_cuenta_origen;
      TextView transferenciaInmediataTercerosOtroTextoCuentaOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroTextoCuentaOrigen == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroTextoIdentificacion;
      TextView transferenciaInmediataTercerosOtroTextoIdentificacion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroTextoIdentificacion == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroTextoInstruccion;
      // Unlike the neighbouring labels, textoInstruccion is stored, because it appears in the
      // constructor arguments below.
      TextView textoInstruccion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoInstruccion == null) {
        break missingId;
      }

      id = ResourceIds.transferencia_inmediata_terceros_otro_texto_metodo;
      TextView transferenciaInmediataTercerosOtroTextoMetodo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroTextoMetodo == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroTextoTelefono;
      TextView transferenciaInmediataTercerosOtroTextoTelefono = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferenciaInmediataTercerosOtroTextoTelefono == null) {
        break missingId;
      }

      id = ResourceIds.transferenciaInmediataTercerosOtroTipoIdentificacionSpinnerDropdown;
      // This is the final lookup; getting past it means every required id was found, so the
      // binding can be built.
      CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (tipoIdentificacionSpinner == null) {
        break missingId;
      }

      // The cast has no instanceof test, so a root of another type throws ClassCastException here,
      // and only after all the child lookups have succeeded.
      return new TransferenciaInmediataTercerosOtroBinding((NestedScrollView) rootView,
          layoutTransferenciaInmediataTercerosOtro, bancoDestinoSpinner, botonContinuar,
          botonDirectorio, codigoTelefonoSpinner, cuentaDestinoField, cuentaDestinoLayout,
          cuentaOrigenSpinner, descripcionField, descripcionLayout, grupoTelefono, identificacionField,
          identificacionLayout, metodoSpinner, montoField, montoLayout, nombreBeneficiarioField,
          nombreBeneficiarioLayout, numeroTelefonoField, numeroTelefonoLayout, saldoCuenta,
          textoInstruccion, tipoIdentificacionSpinner);
    }
    // getResourceName returns the package:type/entry form of id, so the message shows a readable
    // resource name rather than an integer. For an id that is not a valid resource it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that want to handle it must
    // catch that type. concat joins the fixed prefix with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
