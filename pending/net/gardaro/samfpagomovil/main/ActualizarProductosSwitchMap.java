/*
 * Maps each BancaMovilActivityViewModel.ActualizarProductos ordinal to a switch case number:
 * MULTI_MONEDA to 1, TARJETA_PREPAGADA to 2 and any other constant to 0. A NoSuchFieldError for an
 * absent constant is caught and leaves its slot at 0.
 */
package net.gardaro.samfpagomovil.main;

public abstract class ActualizarProductosSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ActualizarProductos;

    static {
        int[] actualizarProductos = new int[BancaMovilActivityViewModel.ActualizarProductos.values().length];
        try {
            actualizarProductos[BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actualizarProductos[BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ActualizarProductos = actualizarProductos;
    }
}
