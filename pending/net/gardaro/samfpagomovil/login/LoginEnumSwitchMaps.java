/*
 * Builds two lookup tables that turn an enum constant's ordinal into a small case number, so a
 * switch can branch on the stored number: one for SAMFUtils$MomentoDia and one for
 * LoginActivity.ColorToolbar. Both are filled once, in the static initializer, when the class is
 * first used.
 */
package net.gardaro.samfpagomovil.login;

import net.gardaro.samfpagomovil.comun.helper.SAMFUtils$MomentoDia;

public abstract class LoginEnumSwitchMaps {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$helper$SAMFUtils$MomentoDia;
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$login$LoginActivity$ColorToolbar;

    static {
        // Each table has one slot per constant, and a slot left unset stays 0, which matches no
        // numbered case.
        int[] momentosDia = new int[SAMFUtils$MomentoDia.values().length];
        try {
            // Catching NoSuchFieldError lets initialization finish when a named constant is absent
            // from the enum at run time; that slot then stays 0.
            momentosDia[SAMFUtils$MomentoDia.DIA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            momentosDia[SAMFUtils$MomentoDia.TARDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            momentosDia[SAMFUtils$MomentoDia.NOCHE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$comun$helper$SAMFUtils$MomentoDia = momentosDia;
        int[] coloresToolbar = new int[LoginActivity.ColorToolbar.values().length];
        try {
            coloresToolbar[LoginActivity.ColorToolbar.MAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            coloresToolbar[LoginActivity.ColorToolbar.ASISTENTE_VIRTUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            coloresToolbar[LoginActivity.ColorToolbar.OTRO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$login$LoginActivity$ColorToolbar = coloresToolbar;
    }
}
