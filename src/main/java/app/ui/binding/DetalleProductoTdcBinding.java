/*
 * Holds typed references to the views of an already inflated layout, so callers can reach them
 * without repeated id lookups. The static bind method builds an instance from a root view. It
 * looks up each required id under that root in a fixed order and casts each result to its expected
 * widget type. It then passes the views it keeps to the constructor by position. Some views, such
 * as the barriers, separators and one card, are checked for presence but not kept. If any lookup
 * comes back null, no binding is built and a NullPointerException names the missing resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Every field is final and assigned only in the constructor, so the references cannot be repointed
 * later. A binding built by bind reflects the layout as it was at that moment, and a newly
 * inflated layout needs a new bind call.
 */
public final class DetalleProductoTdcBinding implements androidx.viewbinding.ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    // Returns the view the constructor received. bind passes its own argument through unchanged,
    // so this is the root it was given, not one of its children.
    return rootView;
  }

  /**
   * Typed as plain View rather than a concrete layout class. For that reason bind never casts its
   * root, and any view type is accepted as long as the required children are found under it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialButton exportButton;

  @NonNull
  public final MaterialCardView accountCard;

  @NonNull
  public final MaterialCardView tdcCard;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references. Showing or hiding
   * this one field therefore affects several views at once, unlike toggling the individual text
   * views.
   */
  @NonNull
  public final Group blockedBalanceGroup;

  @NonNull
  public final TextView blockedBalance;

  @NonNull
  public final TextView blockedBalanceTitle;

  @NonNull
  public final TextView deferredBalance;

  @NonNull
  public final TextView deferredBalanceTitle;

  /**
   * Comes from the imported materialprogressbar library, not from the platform or Material
   * Components, so the layout must declare that exact class for the cast in bind to succeed.
   */
  @NonNull
  public final MaterialProgressBar cardProgressBar;

  @NonNull
  public final TextView availableCredit;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView creditLimit;

  @NonNull
  public final TextView minimumPayment;

  @NonNull
  public final TextView totalPayment;

  @NonNull
  public final TextView availableCreditTitle;

  @NonNull
  public final TextView dueDateTitle;

  @NonNull
  public final TextView creditLimitTitle;

  @NonNull
  public final TextView minimumPaymentTitle;

  @NonNull
  public final TextView totalPaymentTitle;

  @NonNull
  public final TextView usagePercentage;

  /**
   * Stores its arguments exactly as given. Many neighbouring parameters share the type TextView,
   * so a swapped pair at a call site would still compile and would quietly attach values to the
   * wrong labels. Keep bind's argument list in the same order as these parameters.
   */
  public DetalleProductoTdcBinding(@NonNull View rootView,
      @NonNull MaterialButton exportButton, @NonNull MaterialCardView accountCard,
      @NonNull MaterialCardView tdcCard, @NonNull Group blockedBalanceGroup,
      @NonNull TextView blockedBalance, @NonNull TextView blockedBalanceTitle,
      @NonNull TextView deferredBalance, @NonNull TextView deferredBalanceTitle,
      @NonNull MaterialProgressBar cardProgressBar, @NonNull TextView availableCredit,
      @NonNull TextView dueDate, @NonNull TextView creditLimit, @NonNull TextView minimumPayment,
      @NonNull TextView totalPayment, @NonNull TextView availableCreditTitle,
      @NonNull TextView dueDateTitle, @NonNull TextView creditLimitTitle,
      @NonNull TextView minimumPaymentTitle, @NonNull TextView totalPaymentTitle,
      @NonNull TextView usagePercentage) {
    this.rootView = rootView;
    this.exportButton = exportButton;
    this.accountCard = accountCard;
    this.tdcCard = tdcCard;
    this.blockedBalanceGroup = blockedBalanceGroup;
    this.blockedBalance = blockedBalance;
    this.blockedBalanceTitle = blockedBalanceTitle;
    this.deferredBalance = deferredBalance;
    this.deferredBalanceTitle = deferredBalanceTitle;
    this.cardProgressBar = cardProgressBar;
    this.availableCredit = availableCredit;
    this.dueDate = dueDate;
    this.creditLimit = creditLimit;
    this.minimumPayment = minimumPayment;
    this.totalPayment = totalPayment;
    this.availableCreditTitle = availableCreditTitle;
    this.dueDateTitle = dueDateTitle;
    this.creditLimitTitle = creditLimitTitle;
    this.minimumPaymentTitle = minimumPaymentTitle;
    this.totalPaymentTitle = totalPaymentTitle;
    this.usagePercentage = usagePercentage;
  }

  /**
   * Each required id is looked up in the order written below, and the first null ends the search.
   * Example: if both the export button and the TDC card are absent, the button's id is assigned
   * and checked first, so the exception names the button's resource and the card is never looked
   * up. A view that exists under the id but has another class fails its cast with
   * ClassCastException instead.
   */
  @NonNull
  public static DetalleProductoTdcBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed check breaks out of this labeled block, skipping the return. When that happens,
    // id still holds the value of the lookup that failed, and the code after the block turns it
    // into a readable name.
    missingId: {
      // Both barriers must be present even though the binding does not keep them. Removing either
      // from the layout makes bind throw, not merely leave a field unset.
      id = ResourceIds.barrier_detalle_tdc_horizontal_1;
      Barrier barrierDetalleTdcHorizontal1 = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrierDetalleTdcHorizontal1 == null) {
        break missingId;
      }

      id = ResourceIds.barrier_detalle_tdc_horizontal_2;
      Barrier barrierDetalleTdcHorizontal2 = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrierDetalleTdcHorizontal2 == null) {
        break missingId;
      }

      id = ResourceIds.botonExportarMovimientosDetalleProducto;
      MaterialButton exportButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoCardViewCuenta;
      MaterialCardView accountCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (accountCard == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoCardViewTDC;
      MaterialCardView tdcCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tdcCard == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoCuentaGroupSaldoBloqueado;
      Group blockedBalanceGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blockedBalanceGroup == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoCuentaSaldoBloqueado;
      TextView blockedBalance = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blockedBalance == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_cuenta_saldo_bloqueado_titulo;
      TextView blockedBalanceTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blockedBalanceTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoCuentaSaldoDiferido;
      TextView deferredBalance = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deferredBalance == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_cuenta_saldo_diferido_titulo;
      TextView deferredBalanceTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deferredBalanceTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoProgressBarTarjeta;
      MaterialProgressBar cardProgressBar = (MaterialProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardProgressBar == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoTDCCreditoDisponible;
      TextView availableCredit = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (availableCredit == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoTDCFechaLimite;
      TextView dueDate = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoTDCLimiteCredito;
      TextView creditLimit = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (creditLimit == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoTDCPagoMinimo;
      TextView minimumPayment = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (minimumPayment == null) {
        break missingId;
      }

      id = ResourceIds.detalleProductoTDCPagoTotalUltimaFacturacion;
      TextView totalPayment = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalPayment == null) {
        break missingId;
      }

      // Looked up and required but not passed to the constructor, so its presence is enforced
      // while no reference to it survives bind.
      id = ResourceIds.detalleProductoTDCProgressBarCard;
      MaterialCardView detalleProductoTdcProgressBarCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detalleProductoTdcProgressBarCard == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_tdc_credito_disponible_titulo;
      TextView availableCreditTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (availableCreditTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_tdc_fecha_limite_titulo;
      TextView dueDateTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dueDateTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_tdc_limite_credito_titulo;
      TextView creditLimitTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (creditLimitTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_tdc_pago_minimo_titulo;
      TextView minimumPaymentTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (minimumPaymentTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_tdc_pago_total_ultima_facturacion_titulo;
      TextView totalPaymentTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalPaymentTitle == null) {
        break missingId;
      }

      id = ResourceIds.detalleProdutoTDCPorcentajeUso;
      TextView usagePercentage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (usagePercentage == null) {
        break missingId;
      }

      // The five separators checked from here on are required plain Views with no cast. Any view
      // type under these ids satisfies the check, and none of them is stored.
      id = ResourceIds.separador_horizontal_detalle_tdc_1;
      View separadorHorizontalDetalleTdc1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontalDetalleTdc1 == null) {
        break missingId;
      }

      id = ResourceIds.separador_horizontal_detalle_tdc_2;
      View separadorHorizontalDetalleTdc2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontalDetalleTdc2 == null) {
        break missingId;
      }

      id = ResourceIds.separador_horizontal_detalle_tdc_3;
      View separadorHorizontalDetalleTdc3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontalDetalleTdc3 == null) {
        break missingId;
      }

      id = ResourceIds.separador_vertical_detalle_cuenta;
      View separadorVerticalDetalleCuenta = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separadorVerticalDetalleCuenta == null) {
        break missingId;
      }

      id = ResourceIds.separador_vertical_detalle_tdc;
      View separadorVerticalDetalleTdc = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separadorVerticalDetalleTdc == null) {
        break missingId;
      }

      // Only the kept views are passed, in the constructor's parameter order. rootView goes in
      // uncast because the field is declared as plain View.
      return new DetalleProductoTdcBinding(rootView, exportButton, accountCard, tdcCard,
          blockedBalanceGroup, blockedBalance, blockedBalanceTitle, deferredBalance,
          deferredBalanceTitle, cardProgressBar, availableCredit, dueDate, creditLimit,
          minimumPayment, totalPayment, availableCreditTitle, dueDateTitle, creditLimitTitle,
          minimumPaymentTitle, totalPaymentTitle, usagePercentage);
    }
    // Reached only through a break. getResourceName converts the numeric id into its full
    // package:type/entry name so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned on this path; the caller receives only the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
