/*
 * Binds the same-holder card payment form: a ScrollView layout with source-account and card
 * dropdowns, a description field, an amount RadioGroup with its options, an other-amount field,
 * and balance and error texts. bind checks eighteen child views one at a time in a fixed order.
 * Only when all are found does it call the constructor, passing fourteen of them plus the root.
 * The other-amount radio button and three label TextViews must exist but are not kept. Any absent
 * view ends the chain at a single exit that throws with that view's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PagoTarjetaTitularMismoBinding implements ViewBinding {
   /**
    * Inflated root, returned by getRoot with its concrete ScrollView type.
    */
   public final ScrollView rootView;
   /**
    * Container found by ID under the root; it is a separate view from rootView itself.
    */
   public final LinearLayout layout;
   public final MaterialButton continueButton;
   public final CustomMaterialSpinnerDropdown sourceAccountDropdown;
   public final TextInputEditText descriptionField;
   public final CustomTextInputLayout descriptionLayout;
   public final RadioButton amountCurrentRadio;
   public final RadioButton amountMinimumRadio;
   /**
    * Filled from the local amountRadioGroupView in bind; the other-amount radio that bind also
    * requires has no field here.
    */
   public final RadioGroup amountRadioGroup;
   public final RadioButton amountLastRadio;
   /**
    * Paired with otherAmountLayout; bind requires both, checking the field first.
    */
   public final TextInputEditText otherAmountField;
   public final CustomTextInputLayout otherAmountLayout;
   public final TextView accountBalanceText;
   public final CustomMaterialSpinnerDropdown paymentCardDropdown;
   /**
    * Last view that is kept; bind checks three more label views after it before constructing.
    */
   public final TextView errorAmountText;

   /**
    * Stores each argument as given, with no null checks; only an instance built by bind is
    * guaranteed to have every field non-null.
    */
   public PagoTarjetaTitularMismoBinding(ScrollView rootView, LinearLayout layout, MaterialButton continueButton, CustomMaterialSpinnerDropdown sourceAccountDropdown, TextInputEditText descriptionField, CustomTextInputLayout descriptionLayout, RadioButton amountCurrentRadio, RadioButton amountMinimumRadio, RadioGroup amountRadioGroup, RadioButton amountLastRadio, TextInputEditText otherAmountField, CustomTextInputLayout otherAmountLayout, TextView accountBalanceText, CustomMaterialSpinnerDropdown paymentCardDropdown, TextView errorAmountText) {
      this.rootView = rootView;
      this.layout = layout;
      this.continueButton = continueButton;
      this.sourceAccountDropdown = sourceAccountDropdown;
      this.descriptionField = descriptionField;
      this.descriptionLayout = descriptionLayout;
      this.amountCurrentRadio = amountCurrentRadio;
      this.amountMinimumRadio = amountMinimumRadio;
      this.amountRadioGroup = amountRadioGroup;
      this.amountLastRadio = amountLastRadio;
      this.otherAmountField = otherAmountField;
      this.otherAmountLayout = otherAmountLayout;
      this.accountBalanceText = accountBalanceText;
      this.paymentCardDropdown = paymentCardDropdown;
      this.errorAmountText = errorAmountText;
   }

   @Override
   public ScrollView getRoot() {
      return rootView;
   }

   /**
    * Each step rewrites id before its lookup and nests the next step inside a non-null check.
    * Control reaches the constructor only when all eighteen lookups succeed; otherwise it falls
    * through to the shared throw, with id naming the first failure.
    */
   public static PagoTarjetaTitularMismoBinding bind(View root) {
      int id = ResourceIds.layoutPagoTarjetaTitularMismo;
      LinearLayout layout = (LinearLayout)ViewBindings.findChildViewById(root, id);
      if (layout != null) {
         id = ResourceIds.pagoTarjetaTitularMismoBotonContinuar;
         MaterialButton continueButton = (MaterialButton)ViewBindings.findChildViewById(root, id);
         if (continueButton != null) {
            id = ResourceIds.pagoTarjetaTitularMismoCuentaOrigenSpinnerDropdown;
            CustomMaterialSpinnerDropdown sourceAccountDropdown = (CustomMaterialSpinnerDropdown)ViewBindings.findChildViewById(root, id);
            if (sourceAccountDropdown != null) {
               id = ResourceIds.pagoTarjetaTitularMismoDescripcionField;
               TextInputEditText descriptionField = (TextInputEditText)ViewBindings.findChildViewById(root, id);
               if (descriptionField != null) {
                  id = ResourceIds.pagoTarjetaTitularMismoDescripcionLayout;
                  CustomTextInputLayout descriptionLayout = (CustomTextInputLayout)ViewBindings.findChildViewById(root, id);
                  if (descriptionLayout != null) {
                     id = ResourceIds.pagoTarjetaTitularMismoMontoActual;
                     RadioButton amountCurrentRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
                     if (amountCurrentRadio != null) {
                        id = ResourceIds.pagoTarjetaTitularMismoMontoMinimo;
                        RadioButton amountMinimumRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
                        if (amountMinimumRadio != null) {
                           id = ResourceIds.pagoTarjetaTitularMismoMontoOtro;
                           // Required but never passed to the constructor; its absence still
                           // aborts binding with this view's ID.
                           RadioButton amountOtherViewRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
                           if (amountOtherViewRadio != null) {
                              id = ResourceIds.pagoTarjetaTitularMismoMontoRadioGroup;
                              // The local name differs from the field, but this value becomes
                              // amountRadioGroup through the constructor.
                              RadioGroup amountRadioGroupView = (RadioGroup)ViewBindings.findChildViewById(root, id);
                              if (amountRadioGroupView != null) {
                                 id = ResourceIds.pagoTarjetaTitularMismoMontoUltima;
                                 // Passed to the constructor as amountLastRadio.
                                 RadioButton amountUltimaRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
                                 if (amountUltimaRadio != null) {
                                    id = ResourceIds.pagoTarjetaTitularMismoOtroMontoField;
                                    TextInputEditText otherAmountFieldView = (TextInputEditText)ViewBindings.findChildViewById(root, id);
                                    if (otherAmountFieldView != null) {
                                       id = ResourceIds.pagoTarjetaTitularMismoOtroMontoLayout;
                                       CustomTextInputLayout otherAmountLayout = (CustomTextInputLayout)ViewBindings.findChildViewById(root, id);
                                       if (otherAmountLayout != null) {
                                          id = ResourceIds.pagoTarjetaTitularMismoSaldoCuenta;
                                          TextView accountBalanceText = (TextView)ViewBindings.findChildViewById(root, id);
                                          if (accountBalanceText != null) {
                                             id = ResourceIds.pagoTarjetaTitularMismoTarjetaPagarSpinnerDropdown;
                                             CustomMaterialSpinnerDropdown paymentCardDropdown = (CustomMaterialSpinnerDropdown)ViewBindings.findChildViewById(root, id);
                                             if (paymentCardDropdown != null) {
                                                id = ResourceIds.pagoTarjetaTitularMismoTextViewErrorMontoRadio;
                                                TextView errorAmountText = (TextView)ViewBindings.findChildViewById(root, id);
                                                if (errorAmountText != null) {
                                                   // The next three label lookups use IDs in a
                                                   // different naming style from the rest; they only
                                                   // check that the labels exist, and their results are
                                                   // dropped.
                                                   id = ResourceIds.pago_tarjeta_titular_mismo_texto_cuenta_origen;
                                                   TextView sourceAccountLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                                   if (sourceAccountLabelView != null) {
                                                      id = ResourceIds.pago_tarjeta_titular_mismo_texto_monto;
                                                      TextView amountLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                                      if (amountLabelView != null) {
                                                         id = ResourceIds.pago_tarjeta_titular_mismo_texto_tarjeta_pagar;
                                                         TextView paymentCardLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                                         if (paymentCardLabelView != null) {
                                                            // Argument order must match the constructor exactly,
                                                            // because several parameters share a type and a swap
                                                            // would still compile; for instance, exchanging
                                                            // amountCurrentRadio and amountMinimumRadio would
                                                            // bind each field to the other button.
                                                            return new PagoTarjetaTitularMismoBinding((ScrollView)root, layout, continueButton, sourceAccountDropdown, descriptionField, descriptionLayout, amountCurrentRadio, amountMinimumRadio, amountRadioGroupView, amountUltimaRadio, otherAmountFieldView, otherAmountLayout, accountBalanceText, paymentCardDropdown, errorAmountText);
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Example: if the layout lacks the balance text, every earlier check passes, id holds
      // pagoTarjetaTitularMismoSaldoCuenta, and the message ends with that resource's
      // package-qualified name.
      String missingId = root.getResources().getResourceName(id);
      // Throwing instead of returning null means callers never receive a partly bound instance.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
