/*
 * Maps the five BancaMovilActivityViewModel.TipoSolicitud constants to switch case numbers in the
 * order listed: CARGANDO 1, EXTENDER_SESION 2, ACTUALIZAR_PRODUCTOS 3, CONSULTAR_SERVICIOS 4 and
 * MODIFICAR_TPP 5.
 */
package net.gardaro.samfpagomovil.main;

public abstract class TipoSolicitudSwitchMap {
    public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$TipoSolicitud;

    static {
        // The array length follows values().length, so any constant not listed here, or one
        // missing at run time, reads 0 and matches no case.
        int[] tiposSolicitud = new int[BancaMovilActivityViewModel.TipoSolicitud.values().length];
        try {
            tiposSolicitud[BancaMovilActivityViewModel.TipoSolicitud.CARGANDO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tiposSolicitud[BancaMovilActivityViewModel.TipoSolicitud.EXTENDER_SESION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tiposSolicitud[BancaMovilActivityViewModel.TipoSolicitud.ACTUALIZAR_PRODUCTOS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tiposSolicitud[BancaMovilActivityViewModel.TipoSolicitud.CONSULTAR_SERVICIOS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tiposSolicitud[BancaMovilActivityViewModel.TipoSolicitud.MODIFICAR_TPP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$TipoSolicitud = tiposSolicitud;
    }
}
