/*
 * Gives each Transaccion.Tipo constant a fixed case number in the static initializer: EXITOSAS 1,
 * FALLIDAS 2, TDC 3. Any other constant keeps 0, and so does a constant that is absent at runtime,
 * because the array starts zero-filled and each NoSuchFieldError is caught.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

// Maps enum ordinals to the case numbers used by switch statements
public abstract class TransaccionTipoSwitchMap
{
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$Transaccion$Tipo;

    static
    {
        int[] mapping = new int[ Transaccion.Tipo.values().length ];

        try
        {
            mapping[ Transaccion.Tipo.EXITOSAS.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ Transaccion.Tipo.FALLIDAS.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ Transaccion.Tipo.TDC.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$Transaccion$Tipo = mapping;
    }
}
