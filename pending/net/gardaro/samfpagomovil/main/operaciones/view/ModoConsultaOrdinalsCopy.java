/*
 * Maps each ModoConsulta ordinal to a case number, built once during class initialization: DIA to
 * 1, MES to 2, and all remaining slots to 0.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

public abstract class ModoConsultaOrdinalsCopy {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$view$ConsultaOperacionesFragment$ModoConsulta;

    static {
        int[] map = new int[ConsultaOperacionesFragment.ModoConsulta.values().length];
        // The catch keeps a missing DIA from blocking the MES entry that follows.
        try {
            map[ConsultaOperacionesFragment.ModoConsulta.DIA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ConsultaOperacionesFragment.ModoConsulta.MES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$view$ConsultaOperacionesFragment$ModoConsulta = map;
    }

    public ModoConsultaOrdinalsCopy() {
    }
}
