/*
 * Wraps a welcome-screen layout whose root is a NestedScrollView and exposes only its continue
 * button. Before building the instance, bind confirms that five required child views exist,
 * checking them one at a time in a fixed order. The constructor only stores what it is given, and
 * getRoot returns the stored root. The image, logo, description and title views must be present
 * but are not kept as fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ActivacionBienvenidaBinding implements ViewBinding {
   public final NestedScrollView rootView;
   public final MaterialButton continueButton;

   public ActivacionBienvenidaBinding(NestedScrollView rootView, MaterialButton continueButton) {
      this.rootView = rootView;
      this.continueButton = continueButton;
   }

   @Override
   public NestedScrollView getRoot() {
      return rootView;
   }

   /**
    * Each step writes its resource ID into id before the lookup, so the shared exit below can name
    * exactly the view that was absent; for example, a missing logo leaves id at
    * activacionBienvenidaLogo.
    */
   public static ActivacionBienvenidaBinding bind(View root) {
      int id = ResourceIds.activacionBienvenidaBotonContinuar;
      MaterialButton continueButton = (MaterialButton)ViewBindings.findChildViewById(root, id);
      if (continueButton != null) {
         id = ResourceIds.activacionBienvenidaImagen;
         ImageView imageView = (ImageView)ViewBindings.findChildViewById(root, id);
         if (imageView != null) {
            id = ResourceIds.activacionBienvenidaLogo;
            ImageView logo = (ImageView)ViewBindings.findChildViewById(root, id);
            if (logo != null) {
               id = ResourceIds.activacionBienvenidaTexto;
               TextView description = (TextView)ViewBindings.findChildViewById(root, id);
               if (description != null) {
                  id = ResourceIds.activacionBienvenidaTitulo;
                  TextView title = (TextView)ViewBindings.findChildViewById(root, id);
                  if (title != null) {
                     // The cast assumes the inflated root is a NestedScrollView; any other root
                     // type fails here with ClassCastException instead of the missing-view error.
                     return new ActivacionBienvenidaBinding((NestedScrollView)root, continueButton);
                  }
               }
            }
         }
      }

      // Reached only after some lookup returned null; getResourceName turns the id still held from
      // that step into a readable resource name for the message.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
