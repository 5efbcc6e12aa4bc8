/*
 * Holds two lookup tables, one for Transaccion.Signo and one for ResultadoOperacion.Status, filled
 * once when the class initializes. A switch on either enum reads the case number at
 * value.ordinal(). Each table is completed in a local array before it is stored in its final
 * field.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

// Maps enum ordinals to the case numbers used by switch statements
public abstract class SignoStatusSwitchMap
{
    /**
     * SALIENTE reads 1 and ENTRANTE 2; any other constant reads 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$Transaccion$Signo;
    /**
     * EXITOSA reads 1, EN_PROCESO 2 and FALLIDA 3; unlisted constants read 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ResultadoOperacion$Status;

    static
    {
        int[] signoMapping = new int[ Transaccion.Signo.values().length ];

        try
        {
            signoMapping[ Transaccion.Signo.SALIENTE.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            signoMapping[ Transaccion.Signo.ENTRANTE.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$Transaccion$Signo = signoMapping;

        int[] statusMapping = new int[ ResultadoOperacion.Status.values().length ];

        // A NoSuchFieldError for a missing constant is swallowed, so the remaining statuses are
        // still numbered.
        try
        {
            statusMapping[ ResultadoOperacion.Status.EXITOSA.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            statusMapping[ ResultadoOperacion.Status.EN_PROCESO.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            statusMapping[ ResultadoOperacion.Status.FALLIDA.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ResultadoOperacion$Status = statusMapping;
    }
}
