/*
 * Binds a notification-filter dialog layout rooted at a LinearLayout and keeps only its RadioGroup
 * as a field. bind searches the root for five views in order: the group, a message TextView and
 * three filter RadioButtons. It stops at the first one that is absent and throws with that view's
 * resource name. Every found view except the group is dropped once its presence is confirmed, so
 * the three buttons are not fields of this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class DialogFiltroNotificacionesBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final RadioGroup filterRadioGroup;

   public DialogFiltroNotificacionesBinding(LinearLayout rootView, RadioGroup filterRadioGroup) {
      this.rootView = rootView;
      this.filterRadioGroup = filterRadioGroup;
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   /**
    * id is rewritten before each lookup and each later step is nested inside the previous null
    * check, so only the first missing view is reported; if both the group and a radio button were
    * missing, only the group is named.
    */
   public static DialogFiltroNotificacionesBinding bind(View root) {
      int id = ResourceIds.dialogFiltroNotificacionesRadioGroup;
      RadioGroup filterRadioGroup = (RadioGroup)ViewBindings.findChildViewById(root, id);
      if (filterRadioGroup != null) {
         id = ResourceIds.dialogFiltroNotificacionesTexto;
         TextView messageText = (TextView)ViewBindings.findChildViewById(root, id);
         if (messageText != null) {
            id = ResourceIds.filtroNotificacionesLeidas;
            RadioButton readFilterRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
            if (readFilterRadio != null) {
               id = ResourceIds.filtroNotificacionesNoLeidas;
               RadioButton unreadFilterRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
               if (unreadFilterRadio != null) {
                  id = ResourceIds.filtroNotificacionesTodas;
                  RadioButton allFilterRadio = (RadioButton)ViewBindings.findChildViewById(root, id);
                  if (allFilterRadio != null) {
                     // The root must be a LinearLayout for this cast to succeed; otherwise
                     // ClassCastException is thrown even though every child view was found.
                     return new DialogFiltroNotificacionesBinding((LinearLayout)root, filterRadioGroup);
                  }
               }
            }
         }
      }

      // id here is the ID of the lookup that returned null, e.g. filtroNotificacionesTodas when
      // only the last radio button is missing.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
