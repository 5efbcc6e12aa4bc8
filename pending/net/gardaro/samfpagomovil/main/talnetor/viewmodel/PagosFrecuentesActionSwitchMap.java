/*
 * Fills the table at class load, giving CREAR case 1 and ELIMINAR case 2; any other constant keeps
 * 0.
 */
package net.gardaro.samfpagomovil.main.talnetor.viewmodel;

// Maps PagosFrecuentesViewModel.Accion ordinals to switch case labels.
public abstract class PagosFrecuentesActionSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$talnetor$viewmodel$PagosFrecuentesViewModel$Accion;

    static {
        int[] is = new int[PagosFrecuentesViewModel.Accion.values().length];
        try {
            is[PagosFrecuentesViewModel.Accion.CREAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[PagosFrecuentesViewModel.Accion.ELIMINAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$talnetor$viewmodel$PagosFrecuentesViewModel$Accion = is;
    }
}
