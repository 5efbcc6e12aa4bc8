/*
 * Maps the views of a scrollable query form onto final typed fields: a tab strip, a date label,
 * four radio buttons, a radio group, a consult button and two error labels. The static bind looks
 * up thirteen child views in a fixed order and stops at the first absent one. Only when all are
 * present does it cast the root to NestedScrollView and build the binding. Otherwise it throws,
 * naming the missing view's resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

public final class ConsultOperationsBinding implements androidx.viewbinding.ViewBinding {

    public final MaterialButton consultButton;

    public final TextView dateSelectedText;

    /**
     * The four radio buttons and the radio group are separate required lookups, so each one is
     * held in its own field.
     */
    public final RadioButton radioBme;

    public final RadioButton radioBmn;

    public final RadioButton radioBp;

    public final RadioGroup typeRadioGroup;

    public final RadioButton radioP2p;

    public final TabLayout tabLayout;

    /**
     * Both error labels must exist for bind to succeed, but bind sets no text or visibility on
     * them.
     */
    public final TextView intervalErrorText;

    public final TextView operationTypeErrorText;

    /**
     * Public and final, unlike the private root fields of the other bindings. When set by bind it
     * is the view bind received; getRoot returns this same reference.
     */
    public final NestedScrollView root;

    /**
     * Stores each argument unchanged, without null checks. bind passes them only after all
     * thirteen lookups have succeeded, so fields filled that way are never null.
     */
    public ConsultOperationsBinding(
            NestedScrollView root, MaterialButton consultButton, TextView dateSelectedText,
            RadioButton radioBme, RadioButton radioBmn, RadioButton radioBp,
            RadioGroup typeRadioGroup, RadioButton radioP2p, TabLayout tabLayout,
            TextView intervalErrorText, TextView operationTypeErrorText) {
        this.consultButton = consultButton;
        this.root = root;
        this.dateSelectedText = dateSelectedText;
        this.radioBme = radioBme;
        this.radioBmn = radioBmn;
        this.radioBp = radioBp;
        this.typeRadioGroup = typeRadioGroup;
        this.radioP2p = radioP2p;
        this.tabLayout = tabLayout;
        this.intervalErrorText = intervalErrorText;
        this.operationTypeErrorText = operationTypeErrorText;
    }

    /**
     * Reassigns id before every lookup. When the nested checks stop, id therefore still identifies
     * the first view not found, and the lookups after a miss are never run.
     */
    public static ConsultOperationsBinding bind(View rootView) {
        int id;
        id = ResourceIds.consultaOperacionesBotonConsultar;
        MaterialButton consultButton = ((MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
        if (consultButton != null) {
            // The card view is required for binding to succeed but is not stored in any field.
            id = ResourceIds.consulta_operaciones_card_view;
            MaterialCardView cardView = ((MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
            if (cardView != null) {
                id = ResourceIds.consultaOperacionesFechaSeleccionada;
                // The date label is a plain TextView. bind only checks that it exists and does not
                // read or write its text.
                TextView dateSelectedText = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                if (dateSelectedText != null) {
                    id = ResourceIds.consultaOperacionesRadioBME;
                    RadioButton radioBme = ((RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                    if (radioBme != null) {
                        id = ResourceIds.consultaOperacionesRadioBMN;
                        RadioButton radioBmn = ((RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                        if (radioBmn != null) {
                            id = ResourceIds.consultaOperacionesRadioBP;
                            RadioButton radioBp = ((RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                            if (radioBp != null) {
                                // The radio group is checked after three of the radio buttons and
                                // before radioP2p. That order decides which id is reported when
                                // several views are missing.
                                id = ResourceIds.consultaOperacionesRadioGroupTipo;
                                RadioGroup typeRadioGroup = ((RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                if (typeRadioGroup != null) {
                                    id = ResourceIds.consultaOperacionesRadioP2P;
                                    RadioButton radioP2p = ((RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                    if (radioP2p != null) {
                                        // The tab strip is found by id like every other child. No
                                        // tabs or listeners are attached here.
                                        id = ResourceIds.consultaOperacionesTabLayout;
                                        TabLayout tabLayout = ((TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                        if (tabLayout != null) {
                                            id = ResourceIds.consultaOperacionesTextViewErrorTipoIntervalo;
                                            TextView intervalErrorText = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                            if (intervalErrorText != null) {
                                                id = ResourceIds.consultaOperacionesTextViewErrorTipoOperacionRadio;
                                                TextView operationTypeErrorText = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                if (operationTypeErrorText != null) {
                                                    // The date caption and the type title are the last
                                                    // two checks. Like the card view, they gate success
                                                    // without becoming fields.
                                                    id = ResourceIds.consulta_operaciones_texto_fecha;
                                                    TextView textFecha = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                    if (textFecha != null) {
                                                        id = ResourceIds.consultaOperacionesTituloTipo;
                                                        TextView tituloTipo = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                        if (tituloTipo != null) {
                                                            // The root cast happens only here, after every
                                                            // lookup has passed. A root of another class throws
                                                            // ClassCastException instead of the missing-view
                                                            // error.
                                                            return new ConsultOperationsBinding(
                                                                    (NestedScrollView) rootView,
                                                                    consultButton,
                                                                    dateSelectedText,
                                                                    radioBme,
                                                                    radioBmn,
                                                                    radioBp,
                                                                    typeRadioGroup,
                                                                    radioP2p,
                                                                    tabLayout,
                                                                    intervalErrorText,
                                                                    operationTypeErrorText
                                                            );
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
        // Reached only after a null lookup. For example, if radioBmn is missing, the checks stop
        // right after radioBme and id still holds consultaOperacionesRadioBMN. The message then
        // ends with that entry's full resource name, and radioBp and the views after it are never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the NestedScrollView that bind cast from the view it was given.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
