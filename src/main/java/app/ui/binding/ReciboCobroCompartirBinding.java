/*
 * Binds a receipt view rooted in a LinearLayout, holding eight of its text views. bind takes the
 * LinearLayout itself rather than a plain View and checks eighteen children by ID in a fixed
 * order. It builds the binding from eight of them only when all eighteen are found; otherwise it
 * throws for the first missing ID. The remaining ten title and operation texts must exist but get
 * no field.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ReciboCobroCompartirBinding implements androidx.viewbinding.ViewBinding {
  public final TextView bancoEmisor;

  public final TextView cuentaDestino;

  public final TextView identificacionDeudor;

  public final TextView instrumentoOrigen;

  /**
   * The only title view kept as a field; the other title views are required by bind but dropped.
   */
  public final TextView instrumentoOrigenTitulo;

  public final TextView metodoAprobacion;

  public final TextView metodoCobro;

  public final TextView nombreDeudor;

  /**
   * Public here, unlike the root in the scroll-view bindings, and also returned by getRoot.
   */
  public final LinearLayout root;

  public ReciboCobroCompartirBinding(LinearLayout root, TextView bancoEmisor,
                                     TextView cuentaDestino, TextView identificacionDeudor,
                                     TextView instrumentoOrigen, TextView instrumentoOrigenTitulo,
                                     TextView metodoAprobacion, TextView metodoCobro,
                                     TextView nombreDeudor) {
    // The order of these assignments has no effect; all nine views are stored as given, without
    // checks.
    this.bancoEmisor = bancoEmisor;
    this.root = root;
    this.cuentaDestino = cuentaDestino;
    this.identificacionDeudor = identificacionDeudor;
    this.instrumentoOrigen = instrumentoOrigen;
    this.instrumentoOrigenTitulo = instrumentoOrigenTitulo;
    this.metodoAprobacion = metodoAprobacion;
    this.metodoCobro = metodoCobro;
    this.nombreDeudor = nombreDeudor;
  }

  /**
   * Taking a LinearLayout means no root cast is needed at the end, unlike the scroll-view
   * bindings.
   */
  public static ReciboCobroCompartirBinding bind(LinearLayout root) {
    // Set before each lookup, so once the block is left it holds the ID that came back null.
    int id;
    missingId: {
      TextView bancoEmisor;
      id = app.resources2.ResourceIds.reciboCobroCompartirBancoEmisor;
      // findChildViewById searches under root; a view of a different class under an ID makes the
      // cast throw ClassCastException rather than taking the missing-view path.
      bancoEmisor = (TextView) ViewBindings.findChildViewById(root, id);
      if (bancoEmisor == null) {
        break missingId;
      }

      TextView bancoEmisorTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirBancoEmisorTitulo;
      bancoEmisorTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (bancoEmisorTitulo == null) {
        break missingId;
      }

      TextView cuentaDestino;
      id = app.resources2.ResourceIds.reciboCobroCompartirCuentaDestino;
      cuentaDestino = (TextView) ViewBindings.findChildViewById(root, id);
      if (cuentaDestino == null) {
        break missingId;
      }

      TextView identificacionDeudor;
      id = app.resources2.ResourceIds.reciboCobroCompartirIdentificacionDeudor;
      identificacionDeudor = (TextView) ViewBindings.findChildViewById(root, id);
      if (identificacionDeudor == null) {
        break missingId;
      }

      TextView identificacionDeudorTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirIdentificacionDeudorTitulo;
      identificacionDeudorTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (identificacionDeudorTitulo == null) {
        break missingId;
      }

      TextView instrumentoOrigen;
      id = app.resources2.ResourceIds.reciboCobroCompartirInstrumentoOrigen;
      instrumentoOrigen = (TextView) ViewBindings.findChildViewById(root, id);
      if (instrumentoOrigen == null) {
        break missingId;
      }

      TextView instrumentoOrigenTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirInstrumentoOrigenTitulo;
      instrumentoOrigenTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (instrumentoOrigenTitulo == null) {
        break missingId;
      }

      TextView metodoAprobacion;
      id = app.resources2.ResourceIds.reciboCobroCompartirMetodoAprobacion;
      metodoAprobacion = (TextView) ViewBindings.findChildViewById(root, id);
      if (metodoAprobacion == null) {
        break missingId;
      }

      TextView metodoAprobacionTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirMetodoAprobacionTitulo;
      metodoAprobacionTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (metodoAprobacionTitulo == null) {
        break missingId;
      }

      TextView metodoCobro;
      id = app.resources2.ResourceIds.reciboCobroCompartirMetodoCobro;
      metodoCobro = (TextView) ViewBindings.findChildViewById(root, id);
      if (metodoCobro == null) {
        break missingId;
      }

      TextView metodoCobroTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirMetodoCobroTitulo;
      metodoCobroTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (metodoCobroTitulo == null) {
        break missingId;
      }

      TextView nombreDeudor;
      id = app.resources2.ResourceIds.reciboCobroCompartirNombreDeudor;
      nombreDeudor = (TextView) ViewBindings.findChildViewById(root, id);
      if (nombreDeudor == null) {
        break missingId;
      }

      TextView nombreDeudorTitulo;
      id = app.resources2.ResourceIds.reciboCobroCompartirNombreDeudorTitulo;
      nombreDeudorTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (nombreDeudorTitulo == null) {
        break missingId;
      }

      TextView operacionDescripcion;
      // The operation views use IDs from the reciboOperacionCompartir group rather than
      // reciboCobroCompartir, yet they are required the same way; none of these five is kept.
      id = app.resources2.ResourceIds.reciboOperacionCompartirDescripcion;
      operacionDescripcion = (TextView) ViewBindings.findChildViewById(root, id);
      if (operacionDescripcion == null) {
        break missingId;
      }

      TextView operacionDescripcionTitulo;
      id = app.resources2.ResourceIds.reciboOperacionCompartirDescripcionTitulo;
      operacionDescripcionTitulo = (TextView) ViewBindings.findChildViewById(root, id);
      if (operacionDescripcionTitulo == null) {
        break missingId;
      }

      TextView operacionFechaHora;
      id = app.resources2.ResourceIds.reciboOperacionCompartirFechaHora;
      operacionFechaHora = (TextView) ViewBindings.findChildViewById(root, id);
      if (operacionFechaHora == null) {
        break missingId;
      }

      TextView operacionMonto;
      id = app.resources2.ResourceIds.reciboOperacionCompartirMonto;
      operacionMonto = (TextView) ViewBindings.findChildViewById(root, id);
      if (operacionMonto == null) {
        break missingId;
      }

      TextView operacionNumeroReferencia;
      id = app.resources2.ResourceIds.reciboOperacionCompartirNumeroReferencia;
      operacionNumeroReferencia = (TextView) ViewBindings.findChildViewById(root, id);
      if (operacionNumeroReferencia == null) {
        break missingId;
      }

      // Only eight of the eighteen checked views reach the constructor; the rest matter only for
      // whether bind succeeds.
      return new ReciboCobroCompartirBinding(root, bancoEmisor, cuentaDestino, identificacionDeudor,
          instrumentoOrigen, instrumentoOrigenTitulo, metodoAprobacion, metodoCobro, nombreDeudor);
    }
    // Example: if every reciboCobroCompartir view is present but reciboOperacionCompartirMonto is
    // not, id holds that ID and the message ends with its resource name.
    // operacionNumeroReferencia, checked after it, is never looked up.
    String resourceName = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Returns the same LinearLayout that bind received, or that was passed to the constructor.
   */
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
