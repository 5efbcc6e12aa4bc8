/*
 * Connects the views of an inflated layout rooted in a ConstraintLayout to typed fields, so
 * callers can read and fill them without repeated ID lookups. The static bind method looks up
 * fifteen views by resource ID in a fixed order, each check nested inside the success of the one
 * before. The first lookup that returns null ends the walk, and the method throws with that view's
 * resource name. When all succeed, twelve of the found views, plus the root cast to
 * ConstraintLayout, go to the constructor, which only stores them; getRoot then hands back that
 * same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned once in the constructor, so a binding stays tied to the one
 * view tree it was built from.
 */
public final class ConfirmarCobroBinding implements ViewBinding {
    /**
     * Public, and also returned by getRoot; both give the same ConstraintLayout, which bind
     * obtains by casting the view it was given.
     */
    public final ConstraintLayout rootView;
    public final TextView banco;
    public final TextView cuentaDestino;
    public final MaterialButton botonCancelarCobro;
    public final MaterialButton botonConfirmarCobro;
    public final TextView descripcion;
    public final TextView identificacion;
    public final TextView instrumentoOrigen;
    public final TextView instrumentoOrigenTitulo;
    public final TextView metodoAprobacion;
    public final TextView metodoCobro;
    public final TextView monto;
    public final TextView nombreDeudor;
    /**
     * Parameter order differs from field declaration order: the two buttons come before banco.
     * Arguments must therefore be passed by position, as bind does. Nothing is checked here, so
     * the non-null guarantee of each field rests on bind alone, and any other caller must supply
     * non-null views to keep it.
     */
    public ConfirmarCobroBinding(ConstraintLayout rootView, MaterialButton botonCancelarCobro,
            MaterialButton botonConfirmarCobro, TextView banco,
            TextView cuentaDestino, TextView descripcion, TextView identificacion,
            TextView instrumentoOrigen, TextView instrumentoOrigenTitulo,
            TextView metodoAprobacion, TextView metodoCobro, TextView monto,
            TextView nombreDeudor) {
        this.rootView = rootView;
        this.botonCancelarCobro = botonCancelarCobro;
        this.botonConfirmarCobro = botonConfirmarCobro;
        this.banco = banco;
        this.cuentaDestino = cuentaDestino;
        this.descripcion = descripcion;
        this.identificacion = identificacion;
        this.instrumentoOrigen = instrumentoOrigen;
        this.instrumentoOrigenTitulo = instrumentoOrigenTitulo;
        this.metodoAprobacion = metodoAprobacion;
        this.metodoCobro = metodoCobro;
        this.monto = monto;
        this.nombreDeudor = nombreDeudor;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the root with its concrete ConstraintLayout type, narrowing the ViewBinding
        // return type so callers need no cast.
        return rootView;
    }

    /**
     * rootView must be the root of the matching layout, because each lookup searches beneath it by
     * ID. A view found under an expected ID but of another class fails its cast with
     * ClassCastException, not with the missing-view message.
     */
    public static ConfirmarCobroBinding bind(View rootView) {
        // Reassigned before every lookup, so when control falls out of the nested checks it holds
        // exactly the ID whose lookup came back null.
        int id;
        id = ResourceIds.barrier_botones_confirmar_cobro;
        // The barrier is only a presence check. No field keeps it, yet a layout without it still
        // makes bind throw.
        Barrier barrierBotonesConfirmarCobro = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrierBotonesConfirmarCobro != null) {
            id = ResourceIds.botonCancelarConfirmarCobro;
            // Stored in the botonCancelarCobro field, although it is looked up under a different
            // resource ID name.
            MaterialButton botonCancelarConfirmarCobro = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (botonCancelarConfirmarCobro != null) {
                id = ResourceIds.botonConfirmarCobro;
                MaterialButton botonConfirmarCobro = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (botonConfirmarCobro != null) {
                    id = ResourceIds.confirmarCobroBanco;
                    TextView confirmarCobroBanco = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (confirmarCobroBanco != null) {
                        id = ResourceIds.confirmarCobroCuentaDestino;
                        TextView confirmarCobroCuentaDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (confirmarCobroCuentaDestino != null) {
                            id = ResourceIds.confirmarCobroDescripcion;
                            TextView confirmarCobroDescripcion = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (confirmarCobroDescripcion != null) {
                                id = ResourceIds.confirmarCobroIdentificacion;
                                TextView confirmarCobroIdentificacion = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (confirmarCobroIdentificacion != null) {
                                    id = ResourceIds.confirmarCobroInstrumentoOrigen;
                                    TextView confirmarCobroInstrumentoOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (confirmarCobroInstrumentoOrigen != null) {
                                        id = ResourceIds.confirmarCobroInstrumentoOrigenTitulo;
                                        TextView confirmarCobroInstrumentoOrigenTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (confirmarCobroInstrumentoOrigenTitulo != null) {
                                            id = ResourceIds.confirmarCobroMetodoAprobacion;
                                            TextView confirmarCobroMetodoAprobacion = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (confirmarCobroMetodoAprobacion != null) {
                                            id = ResourceIds.confirmarCobroMetodoAprobacionTitulo;
                                            // Like the barrier, the titles for the approval and
                                            // charge methods must exist but are not kept. The
                                            // origin-instrument title found just before them, by
                                            // contrast, is passed on and stored.
                                            TextView confirmarCobroMetodoAprobacionTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (confirmarCobroMetodoAprobacionTitulo != null) {
                                                id = ResourceIds.confirmarCobroMetodoCobro;
                                                TextView confirmarCobroMetodoCobro = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (confirmarCobroMetodoCobro != null) {
                                                id = ResourceIds.confirmarCobroMetodoCobroTitulo;
                                                TextView confirmarCobroMetodoCobroTitulo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (confirmarCobroMetodoCobroTitulo != null) {
                                                    id = ResourceIds.confirmarCobroMonto;
                                                    TextView confirmarCobroMonto = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (confirmarCobroMonto != null) {
                                                        id = ResourceIds.confirmarCobroNombreDeudor;
                                                        TextView confirmarCobroNombreDeudor = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (confirmarCobroNombreDeudor != null) {
                                                            // Reached only when all fifteen lookups returned
                                                            // non-null. The root is cast only here, so a root of
                                                            // another class throws ClassCastException even after
                                                            // every child was found.
                                                            return new ConfirmarCobroBinding((ConstraintLayout) rootView,
                                                                                          botonCancelarConfirmarCobro,
                                                                                          botonConfirmarCobro,
                                                                                          confirmarCobroBanco,
                                                                                          confirmarCobroCuentaDestino,
                                                                                          confirmarCobroDescripcion,
                                                                                          confirmarCobroIdentificacion,
                                                                                          confirmarCobroInstrumentoOrigen,
                                                                                          confirmarCobroInstrumentoOrigenTitulo,
                                                                                          confirmarCobroMetodoAprobacion,
                                                                                          confirmarCobroMetodoCobro,
                                                                                          confirmarCobroMonto,
                                                                                          confirmarCobroNombreDeudor);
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
        // Every path that does not return ends here. For example, if all views through
        // confirmarCobroMonto are found but confirmarCobroNombreDeudor is not, id still equals
        // ResourceIds.confirmarCobroNombreDeudor, and getResourceName turns it into the full
        // resource name used in the message.
        String missingId =
            rootView.getResources().getResourceName(id);
        // Only the first missing view in the lookup order is named. If several are absent, the
        // others surface one at a time on later binds.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
