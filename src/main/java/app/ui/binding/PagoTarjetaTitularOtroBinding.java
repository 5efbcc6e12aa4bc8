/*
 * Binds the card payment form for another holder: a ScrollView layout with bank, source-account
 * and card-type dropdowns, amount, description and card-payment fields, a balance text, an
 * instruction text, and continue and directory buttons. bind runs eighteen ID lookups in a fixed
 * order, each guarded by a null check. On full success it passes fourteen of the found views, with
 * the cast root, to the constructor. A Barrier and three label TextViews are required but not
 * stored. On the first missing view, control leaves the nested checks and throws with that view's
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PagoTarjetaTitularOtroBinding implements ViewBinding {
   public final ScrollView rootView;
   public final LinearLayout layout;
   /**
    * Bank dropdown; its label TextView is checked by bind but not kept.
    */
   public final CustomMaterialSpinnerDropdown bankDestinationDropdown;
   public final MaterialButton continueButton;
   /**
    * Shares the MaterialButton type with continueButton, so only constructor argument order tells
    * the two apart.
    */
   public final MaterialButton directoryButton;
   public final CustomMaterialSpinnerDropdown sourceAccountDropdown;
   public final TextInputEditText descriptionField;
   public final CustomTextInputLayout descriptionLayout;
   public final TextInputEditText amountField;
   public final CustomTextInputLayout amountLayout;
   public final TextView accountBalanceText;
   /**
    * Field for the card being paid, paired with cardPaymentLayout; both IDs must be present for
    * bind to succeed.
    */
   public final TextInputEditText cardPaymentField;
   public final CustomTextInputLayout cardPaymentLayout;
   /**
    * Of the four text views bind checks near the end, this is the only one kept.
    */
   public final TextView instructionText;
   public final CustomMaterialSpinnerDropdown cardTypeDropdown;

   /**
    * Assigns every argument to its field with no checks; nulls are ruled out only when the
    * instance comes from bind.
    */
   public PagoTarjetaTitularOtroBinding(ScrollView rootView, LinearLayout layout, CustomMaterialSpinnerDropdown bankDestinationDropdown, MaterialButton continueButton, MaterialButton directoryButton, CustomMaterialSpinnerDropdown sourceAccountDropdown, TextInputEditText descriptionField, CustomTextInputLayout descriptionLayout, TextInputEditText amountField, CustomTextInputLayout amountLayout, TextView accountBalanceText, TextInputEditText cardPaymentField, CustomTextInputLayout cardPaymentLayout, TextView instructionText, CustomMaterialSpinnerDropdown cardTypeDropdown) {
      this.rootView = rootView;
      this.layout = layout;
      this.bankDestinationDropdown = bankDestinationDropdown;
      this.continueButton = continueButton;
      this.directoryButton = directoryButton;
      this.sourceAccountDropdown = sourceAccountDropdown;
      this.descriptionField = descriptionField;
      this.descriptionLayout = descriptionLayout;
      this.amountField = amountField;
      this.amountLayout = amountLayout;
      this.accountBalanceText = accountBalanceText;
      this.cardPaymentField = cardPaymentField;
      this.cardPaymentLayout = cardPaymentLayout;
      this.instructionText = instructionText;
      this.cardTypeDropdown = cardTypeDropdown;
   }

   @Override
   public ScrollView getRoot() {
      return rootView;
   }

   /**
    * The Barrier is checked first, so a layout lacking it fails with the barrier's ID even if
    * every other view is present; it is not passed on because the class has no field for it.
    */
   public static PagoTarjetaTitularOtroBinding bind(View root) {
      int id = ResourceIds.barrier_directorio;
      Barrier barrierDirectorio = (Barrier)ViewBindings.findChildViewById(root, id);
      if (barrierDirectorio != null) {
         id = ResourceIds.layoutPagoTarjetaTitularOtro;
         LinearLayout layout = (LinearLayout)ViewBindings.findChildViewById(root, id);
         if (layout != null) {
            id = ResourceIds.pagoTarjetaTitularOtroBancoDestinoSpinnerDropdown;
            CustomMaterialSpinnerDropdown bankDestinationDropdown = (CustomMaterialSpinnerDropdown)ViewBindings.findChildViewById(root, id);
            if (bankDestinationDropdown != null) {
               id = ResourceIds.pagoTarjetaTitularOtroBotonContinuar;
               MaterialButton continueButton = (MaterialButton)ViewBindings.findChildViewById(root, id);
               if (continueButton != null) {
                  id = ResourceIds.pagoTarjetaTitularOtroBotonDirectorio;
                  MaterialButton directoryButton = (MaterialButton)ViewBindings.findChildViewById(root, id);
                  if (directoryButton != null) {
                     id = ResourceIds.pagoTarjetaTitularOtroCuentaOrigenSpinnerDropdown;
                     CustomMaterialSpinnerDropdown sourceAccountDropdown = (CustomMaterialSpinnerDropdown)ViewBindings.findChildViewById(root, id);
                     if (sourceAccountDropdown != null) {
                        id = ResourceIds.pagoTarjetaTitularOtroDescripcionField;
                        TextInputEditText descriptionField = (TextInputEditText)ViewBindings.findChildViewById(root, id);
                        if (descriptionField != null) {
                           id = ResourceIds.pagoTarjetaTitularOtroDescripcionLayout;
                           CustomTextInputLayout descriptionLayout = (CustomTextInputLayout)ViewBindings.findChildViewById(root, id);
                           if (descriptionLayout != null) {
                              id = ResourceIds.pagoTarjetaTitularOtroMontoField;
                              TextInputEditText amountField = (TextInputEditText)ViewBindings.findChildViewById(root, id);
                              if (amountField != null) {
                                 id = ResourceIds.pagoTarjetaTitularOtroMontoLayout;
                                 CustomTextInputLayout amountLayout = (CustomTextInputLayout)ViewBindings.findChildViewById(root, id);
                                 if (amountLayout != null) {
                                    id = ResourceIds.pagoTarjetaTitularOtroSaldoCuenta;
                                    TextView accountBalanceText = (TextView)ViewBindings.findChildViewById(root, id);
                                    if (accountBalanceText != null) {
                                       id = ResourceIds.pagoTarjetaTitularOtroTarjetaPagarField;
                                       TextInputEditText cardPaymentField = (TextInputEditText)ViewBindings.findChildViewById(root, id);
                                       if (cardPaymentField != null) {
                                          id = ResourceIds.pagoTarjetaTitularOtroTarjetaPagarLayout;
                                          CustomTextInputLayout cardPaymentLayout = (CustomTextInputLayout)ViewBindings.findChildViewById(root, id);
                                          if (cardPaymentLayout != null) {
                                             id = ResourceIds.pago_tarjeta_titular_otro_texto_banco_destino;
                                             TextView bankDestinationLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                             if (bankDestinationLabelView != null) {
                                                id = ResourceIds.pago_tarjeta_titular_otro_texto_cuenta_origen;
                                                TextView sourceAccountLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                                if (sourceAccountLabelView != null) {
                                                   // Sits between label lookups whose IDs use the other
                                                   // naming style; unlike its neighbours, this result
                                                   // is kept.
                                                   id = ResourceIds.pagoTarjetaTitularOtroTextoInstruccion;
                                                   TextView instructionText = (TextView)ViewBindings.findChildViewById(root, id);
                                                   if (instructionText != null) {
                                                      id = ResourceIds.pago_tarjeta_titular_otro_texto_tipo_tarjeta;
                                                      TextView cardTypeLabelView = (TextView)ViewBindings.findChildViewById(root, id);
                                                      if (cardTypeLabelView != null) {
                                                         // Last lookup; reaching it means every earlier
                                                         // required view was found.
                                                         id = ResourceIds.pagoTarjetaTitularOtroTipoTarjetaSpinnerDropdown;
                                                         CustomMaterialSpinnerDropdown cardTypeDropdown = (CustomMaterialSpinnerDropdown)ViewBindings.findChildViewById(root, id);
                                                         if (cardTypeDropdown != null) {
                                                            // Several parameters share a type (three dropdowns,
                                                            // three TextInputEditText, three
                                                            // CustomTextInputLayout, two MaterialButton), so the
                                                            // order here must track the constructor exactly, or
                                                            // fields silently bind to the wrong views.
                                                            return new PagoTarjetaTitularOtroBinding((ScrollView)root, layout, bankDestinationDropdown, continueButton, directoryButton, sourceAccountDropdown, descriptionField, descriptionLayout, amountField, amountLayout, accountBalanceText, cardPaymentField, cardPaymentLayout, instructionText, cardTypeDropdown);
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

      // Example: a layout without the directory button passes the barrier, layout, bank and
      // continue checks, then leaves id at pagoTarjetaTitularOtroBotonDirectorio, which becomes
      // the name in the message.
      String missingId = root.getResources().getResourceName(id);
      // Throwing here means a partly matched layout never yields an instance.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
