/*
 * Binds a view tree whose root is a ScrollView to typed fields for four buttons, a checkbox, a
 * status image and a set of text views. The static bind checks each required child by resource ID,
 * including several labels, a barrier and a separator that it does not keep. It throws a
 * NullPointerException naming the first ID it cannot find. Otherwise the constructor stores the
 * found views in final fields, two of which are second names for the checkbox and the root.
 * getRoot returns that root ScrollView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ReciboTalneTorBinding implements ViewBinding {
    public final MaterialButton botonAceptar;
    public final MaterialButton botonCompartir;
    public final MaterialButton botonDescargar;
    public final MaterialCheckBox checkBoxAgregarTortaLix;
    public final ImageView imageViewStatus;
    public final TextView bancoEmisor;
    public final TextView bancoEmisorTitulo;
    public final TextView bancoReceptor;
    public final MaterialButton botonCopiar;
    public final TextView concepto;
    public final TextView fechaHora;
    public final TextView identificacionDestino;
    public final TextView infoSms;
    /**
     * The root ScrollView itself, not a child: bind passes the cast root here, and getRoot returns
     * it.
     */
    public final ScrollView scrollView;
    public final TextView mensaje;
    public final TextView monto;
    public final TextView numeroReferencia;
    public final TextView telefonoDestino;
    public final TextView telefonoOrigen;
    public final TextView titulo;
    /** The same views under the names ReciboTalneTorCallback uses. */
    public final MaterialCheckBox checkAfiliarTortaLix;
    public final ScrollView reciboTalneTorLayout;

    /**
     * The root argument is not stored. scrollView and its alias reciboTalneTorLayout take the
     * scrollView argument, and bind passes the cast root for both parameters.
     */
    public ReciboTalneTorBinding(ScrollView root, MaterialButton botonAceptar, MaterialButton botonCompartir,
            MaterialButton botonDescargar, MaterialCheckBox checkBoxAgregarTortaLix,
            ImageView imageViewStatus, TextView bancoEmisor, TextView bancoEmisorTitulo,
            TextView bancoReceptor, MaterialButton botonCopiar, TextView concepto, TextView fechaHora,
            TextView identificacionDestino, TextView infoSms, ScrollView scrollView,
            TextView mensaje, TextView monto, TextView numeroReferencia, TextView telefonoDestino,
            TextView telefonoOrigen, TextView titulo) {
        this.botonAceptar = botonAceptar;
        this.botonCompartir = botonCompartir;
        this.botonDescargar = botonDescargar;
        this.checkBoxAgregarTortaLix = checkBoxAgregarTortaLix;
        this.imageViewStatus = imageViewStatus;
        this.bancoEmisor = bancoEmisor;
        this.bancoEmisorTitulo = bancoEmisorTitulo;
        this.bancoReceptor = bancoReceptor;
        this.botonCopiar = botonCopiar;
        this.concepto = concepto;
        this.fechaHora = fechaHora;
        this.identificacionDestino = identificacionDestino;
        this.infoSms = infoSms;
        this.scrollView = scrollView;
        this.mensaje = mensaje;
        this.monto = monto;
        this.numeroReferencia = numeroReferencia;
        this.telefonoDestino = telefonoDestino;
        this.telefonoOrigen = telefonoOrigen;
        this.titulo = titulo;
        // These two fields are assigned from the same parameters as checkBoxAgregarTortaLix and
        // scrollView, so each pair refers to one view object.
        this.checkAfiliarTortaLix = checkBoxAgregarTortaLix;
        this.reciboTalneTorLayout = scrollView;
    }

    /**
     * Each step sets id before its lookup, so missing always reports the resource that failed. The
     * order of the steps only decides which missing view is reported when several are absent.
     */
    public static ReciboTalneTorBinding bind(View root) {
        // The barrier is only checked to exist; it is not kept in any field.
        int id = ResourceIds.barrierAceptarReciboTalneTor;
        if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.botonAceptarReciboTalneTor; MaterialButton botonAceptar = ViewBindings.findChildViewById(root, id); if (botonAceptar == null) throw missing(root, id);
        id = ResourceIds.botonCompartirReciboTalneTor; MaterialButton botonCompartir = ViewBindings.findChildViewById(root, id); if (botonCompartir == null) throw missing(root, id);
        id = ResourceIds.botonDescargarReciboTalneTor; MaterialButton botonDescargar = ViewBindings.findChildViewById(root, id); if (botonDescargar == null) throw missing(root, id);
        id = ResourceIds.checkBoxAgregarTortaLixRecibo; MaterialCheckBox checkBox = ViewBindings.findChildViewById(root, id); if (checkBox == null) throw missing(root, id);
        // Checked for existence only, like the barrier above.
        id = ResourceIds.circulo_blanco_recibo_pago_movil; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.imageViewReciboTalneTorStatus; ImageView status = ViewBindings.findChildViewById(root, id); if (status == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorBancoEmisor; TextView bancoEmisor = ViewBindings.findChildViewById(root, id); if (bancoEmisor == null) throw missing(root, id);
        // This title label is kept as a field. Of the other Titulo labels below, only
        // reciboTalneTorTitulo is kept; the rest are only checked to exist.
        id = ResourceIds.reciboTalneTorBancoEmisorTitulo; TextView bancoEmisorTitulo = ViewBindings.findChildViewById(root, id); if (bancoEmisorTitulo == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorBancoReceptor; TextView bancoReceptor = ViewBindings.findChildViewById(root, id); if (bancoReceptor == null) throw missing(root, id);
        // This label is only checked to exist and is never passed on. The titulo field is filled
        // from reciboTalneTorTitulo further down, not from this local.
        id = ResourceIds.reciboTalneTorBancoReceptorTitulo; TextView titulo = ViewBindings.findChildViewById(root, id); if (titulo == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorBotonCopiar; MaterialButton botonCopiar = ViewBindings.findChildViewById(root, id); if (botonCopiar == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorConcepto; TextView concepto = ViewBindings.findChildViewById(root, id); if (concepto == null) throw missing(root, id);
        // Existence check only; the found label is discarded.
        id = ResourceIds.reciboTalneTorConceptoTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorFechaHora; TextView fecha = ViewBindings.findChildViewById(root, id); if (fecha == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorFechaHoraTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorIdentificacionDestino; TextView identificacion = ViewBindings.findChildViewById(root, id); if (identificacion == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorIdentificacionDestinoTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorInfoSMS; TextView infoSms = ViewBindings.findChildViewById(root, id); if (infoSms == null) throw missing(root, id);
        // The cast sits in the middle of the lookups. If the root is not a ScrollView, bind throws
        // a ClassCastException only after every lookup above it has succeeded; a missing view
        // above it still gives the NullPointerException from missing.
        ScrollView material = (ScrollView) root;
        id = ResourceIds.reciboTalneTorMensaje; TextView mensaje = ViewBindings.findChildViewById(root, id); if (mensaje == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorMonto; TextView monto = ViewBindings.findChildViewById(root, id); if (monto == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorMontoTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorNumeroReferencia; TextView referencia = ViewBindings.findChildViewById(root, id); if (referencia == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorNumeroReferenciaTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        // The separator is only checked to exist and is not kept.
        id = ResourceIds.recibo_pago_movil_separador; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorTelefonoDestino; TextView telefonoDestino = ViewBindings.findChildViewById(root, id); if (telefonoDestino == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorTelefonoDestinoTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorTelefonoOrigen; TextView telefonoOrigen = ViewBindings.findChildViewById(root, id); if (telefonoOrigen == null) throw missing(root, id);
        id = ResourceIds.reciboTalneTorTelefonoOrigenTitulo; if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        // This lookup fills the titulo field. It is the last check, so reaching the return means
        // every ID above was found.
        id = ResourceIds.reciboTalneTorTitulo; TextView tituloView = ViewBindings.findChildViewById(root, id); if (tituloView == null) throw missing(root, id);
        // material is passed both as root and as scrollView, so getRoot returns the view given to
        // bind.
        return new ReciboTalneTorBinding(material, botonAceptar, botonCompartir, botonDescargar, checkBox, status,
                bancoEmisor, bancoEmisorTitulo, bancoReceptor, botonCopiar, concepto, fecha,
                identificacion, infoSms, material, mensaje, monto, referencia, telefonoDestino,
                telefonoOrigen, tituloView);
    }

    // Error for a required child view that is absent from the inflated layout.
    private static NullPointerException missing(View root, int id) {
        // getResourceName turns the numeric ID into its full resource name for the error message.
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns scrollView, which holds the root view given to bind.
     */
    @Override
    public View getRoot() {
        return scrollView;
    }
}
