package net.gardaro.samfpagomovil.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Typed views of the immediate transfer to a third party at another bank
 * (fragment_transferencia_inmediata_terceros_otro), under the names TransferenciaInmediataTercerosOtroFragment uses.
 */
public final class FragmentTransferenciaInmediataTercerosOtroBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final LinearLayout layoutTransferenciaInmediataTercerosOtro;
    public final TextView textoInstruccion;
    public final MaterialButton botonDirectorio;
    public final CustomMaterialSpinnerDropdown metodoSpinner;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
    public final TextView saldoCuenta;
    public final CustomMaterialSpinnerDropdown bancoDestinoSpinner;
    public final CustomTextInputLayout nombreBeneficiarioLayout;
    public final TextInputEditText nombreBeneficiarioField;
    public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;
    public final CustomTextInputLayout identificacionLayout;
    public final TextInputEditText identificacionField;
    public final CustomTextInputLayout cuentaDestinoLayout;
    public final TextInputEditText cuentaDestinoField;
    public final LinearLayout grupoTelefono;
    public final CustomMaterialSpinnerDropdown codigoTelefonoSpinner;
    public final CustomTextInputLayout numeroTelefonoLayout;
    public final TextInputEditText numeroTelefonoField;
    public final CustomTextInputLayout montoLayout;
    public final TextInputEditText montoField;
    public final CustomTextInputLayout descripcionLayout;
    public final TextInputEditText descripcionField;
    public final MaterialButton botonContinuar;

    private FragmentTransferenciaInmediataTercerosOtroBinding(View root) {
        rootView = (NestedScrollView) root;
        layoutTransferenciaInmediataTercerosOtro = find(root, ResourceIds.layoutTransferenciaInmediataTercerosOtro);
        textoInstruccion = find(root, ResourceIds.transferenciaInmediataTercerosOtroTextoInstruccion);
        botonDirectorio = find(root, ResourceIds.transferenciaInmediataTercerosOtroBotonDirectorio);
        metodoSpinner = find(root, ResourceIds.transferenciaInmediataTercerosOtroMetodoSpinnerDropdown);
        cuentaOrigenSpinner = find(root, ResourceIds.transferenciaInmediataTercerosOtroCuentaOrigenSpinnerDropdown);
        saldoCuenta = find(root, ResourceIds.transferenciaInmediataTercerosOtroSaldoCuenta);
        bancoDestinoSpinner = find(root, ResourceIds.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown);
        nombreBeneficiarioLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroNombreBeneficiarioLayout);
        nombreBeneficiarioField = find(root, ResourceIds.transferenciaInmediataTercerosOtroNombreBeneficiarioField);
        tipoIdentificacionSpinner = find(root, ResourceIds.transferenciaInmediataTercerosOtroTipoIdentificacionSpinnerDropdown);
        identificacionLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroIdentificacionLayout);
        identificacionField = find(root, ResourceIds.transferenciaInmediataTercerosOtroIdentificacionField);
        cuentaDestinoLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroCuentaDestinoLayout);
        cuentaDestinoField = find(root, ResourceIds.transferenciaInmediataTercerosOtroCuentaDestinoField);
        grupoTelefono = find(root, ResourceIds.transferenciaInmediataTercerosOtroGrupoTelefono);
        codigoTelefonoSpinner = find(root, ResourceIds.transferenciaInmediataTercerosOtroCodigoTelefonoSpinnerDropdown);
        numeroTelefonoLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroNumeroTelefonoLayout);
        numeroTelefonoField = find(root, ResourceIds.transferenciaInmediataTercerosOtroNumeroTelefonoField);
        montoLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroMontoLayout);
        montoField = find(root, ResourceIds.transferenciaInmediataTercerosOtroMontoField);
        descripcionLayout = find(root, ResourceIds.transferenciaInmediataTercerosOtroDescripcionLayout);
        descripcionField = find(root, ResourceIds.transferenciaInmediataTercerosOtroDescripcionField);
        botonContinuar = find(root, ResourceIds.transferenciaInmediataTercerosOtroBotonContinuar);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static FragmentTransferenciaInmediataTercerosOtroBinding bind(View root) {
        return new FragmentTransferenciaInmediataTercerosOtroBinding(root);
    }

    /** [bind] under the name the fragment looks up by reflection (its release build's name for it). */
    public static FragmentTransferenciaInmediataTercerosOtroBinding a(View root) {
        return bind(root);
    }
}
