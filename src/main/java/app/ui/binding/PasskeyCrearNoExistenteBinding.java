/*
 * Binds a passkey screen whose root is a ScrollView and exposes only its continue button. bind
 * first confirms that an image and a text view are also present, running three lookups in order
 * and throwing with the name of the first missing one. The class does not implement ViewBinding
 * and keeps no reference to the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;


import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PasskeyCrearNoExistenteBinding {
   public final MaterialButton continueButton;

   /**
    * The root argument is accepted but not kept; only the button becomes a field.
    */
   public PasskeyCrearNoExistenteBinding(ScrollView rootView, MaterialButton continueButton) {
      this.continueButton = continueButton;
   }

   public static PasskeyCrearNoExistenteBinding bind(View root) {
      int id = ResourceIds.botonContinuarPasskeyCrearNoExistente;
      MaterialButton continueButton = (MaterialButton)ViewBindings.findChildViewById(root, id);
      if (continueButton != null) {
         id = ResourceIds.passkeyCrearNoExistenteImagen;
         ImageView imageView = (ImageView)ViewBindings.findChildViewById(root, id);
         if (imageView != null) {
            id = ResourceIds.passkeyCrearNoExistenteTexto1;
            TextView title = (TextView)ViewBindings.findChildViewById(root, id);
            if (title != null) {
               // Casts root to ScrollView for the constructor even though the value is then
               // dropped, so a non-ScrollView root still throws ClassCastException here.
               return new PasskeyCrearNoExistenteBinding((ScrollView)root, continueButton);
            }
         }
      }

      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
