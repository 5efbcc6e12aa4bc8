/*
 * Fills the table once, when the class loads, giving the seven listed constants the numbers 1 to 7
 * in order, so switch code reads a fixed number by ordinal instead of depending on the enum's own
 * order.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import net.gardaro.samfpagomovil.comun.model.Identificacion;

// Maps Identificacion.Tipo ordinals to switch case labels.
public abstract class IdentificacionTipoSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$model$Identificacion$Tipo;

    static {
        // The array is sized by the enum as loaded, so any constant not named below keeps 0, which
        // matches no case.
        int[] is = new int[Identificacion.Tipo.values().length];
        try {
            is[Identificacion.Tipo.VENEZOLANO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.EXTRANJERO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.PASAPORTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.FIRMA_PERSONAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.COMUNA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.JURIDICO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[Identificacion.Tipo.GOBIERNO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$comun$model$Identificacion$Tipo = is;
    }
}
