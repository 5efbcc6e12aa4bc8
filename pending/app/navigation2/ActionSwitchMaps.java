/*
 * Maps enum ordinals to small case numbers, so switches on
 * BancaMovilActivityViewModel.ConsultaDetalles and ProductosAdapter.Accion can branch on plain
 * ints. Each array is sized by its enum's values().length and filled in the static initializer;
 * any constant not listed keeps the default 0.
 */
package app.navigation2;

import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel;
import net.gardaro.samfpagomovil.main.productos.model.ProductosAdapter;

public abstract class ActionSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ConsultaDetalles;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$ProductosAdapter$Accion;

    static {
        // Case numbers come from listing order, not ordinal: DETALLES_PRODUCTO always maps to 1
        // and PAGAR_TDC to 2, wherever they sit in the enum.
        int[] detailsMap = new int[BancaMovilActivityViewModel.ConsultaDetalles.values().length];
        // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its slot at 0 and the remaining mappings are still filled.
        try {
            detailsMap[BancaMovilActivityViewModel.ConsultaDetalles.DETALLES_PRODUCTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            detailsMap[BancaMovilActivityViewModel.ConsultaDetalles.PAGAR_TDC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ConsultaDetalles = detailsMap;
        int[] actionsMap = new int[ProductosAdapter.Accion.values().length];
        try {
            actionsMap[ProductosAdapter.Accion.VER_DETALLES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionsMap[ProductosAdapter.Accion.PAGAR_TARJETA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionsMap[ProductosAdapter.Accion.COMPARTIR_CUENTA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionsMap[ProductosAdapter.Accion.MODIFICAR_ESTATUS_TPP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            actionsMap[ProductosAdapter.Accion.CONSULTAR_TARJETAS_PREPAGADAS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$productos$model$ProductosAdapter$Accion = actionsMap;
    }
}
