/*
 * Numbers Notificacion.TipoFiltro for switch use: TODAS reads 1, LEIDAS 2 and NO_LEIDAS 3, looked
 * up at value.ordinal(). The table is filled in the static initializer. Each entry catches its own
 * NoSuchFieldError, so a missing constant leaves its slot at 0 while the others are still set.
 */
package net.gardaro.samfpagomovil.main.notificaciones.view;

import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion;

// Maps enum ordinals to the case numbers used by switch statements
public abstract class TipoFiltroSwitchMap
{
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$TipoFiltro;

    static
    {
        int[] mapping = new int[ Notificacion.TipoFiltro.values().length ];

        try
        {
            mapping[ Notificacion.TipoFiltro.TODAS.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ Notificacion.TipoFiltro.LEIDAS.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ Notificacion.TipoFiltro.NO_LEIDAS.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$TipoFiltro = mapping;
    }
}
