/*
 * Builds a lookup from each ConsultaOperaciones.Tipo ordinal to a fixed case number, once, when
 * the class initializes. A switch on Tipo reads the public array at value.ordinal() and branches
 * on the stored integer.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

// Maps enum ordinals to the case numbers used by switch statements
public abstract class ConsultaTipoSwitchMap
{
    /**
     * PAGO_MOVIL reads 1, BANESCO_PAGOS 2, BANCA_MOVIL_NACIONAL 3 and BANCA_MOVIL_EXTRANJERA 4;
     * any other constant reads 0.
     */
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo;

    static
    {
        // Sized from values() so that every ordinal is a valid index, and zero-filled so unlisted
        // slots stay 0.
        int[] mapping = new int[ ConsultaOperaciones.Tipo.values().length ];

        // The empty catch lets the table still build if this constant is absent at runtime; its
        // slot then stays 0.
        try
        {
            mapping[ ConsultaOperaciones.Tipo.PAGO_MOVIL.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ ConsultaOperaciones.Tipo.BANESCO_PAGOS.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }

        try
        {
            mapping[ ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA.ordinal() ] = 4;
        }
        catch( NoSuchFieldError e )
        {
        }

        $SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ConsultaOperaciones$Tipo = mapping;
    }
}
