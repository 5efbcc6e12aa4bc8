/*
 * Maps the three Notificacion.TipoFiltro constants, by ordinal, to 1 through 3 for int-based
 * switching. Each store has its own try, so a constant missing at run time leaves its slot at 0.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

public abstract class NotificacionTipoFiltroSwitchMap {

	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$TipoFiltro;

	static {
		int[] iArr = new int[Notificacion.TipoFiltro.values().length];
		try {
			iArr[Notificacion.TipoFiltro.TODAS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			iArr[Notificacion.TipoFiltro.LEIDAS.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			iArr[Notificacion.TipoFiltro.NO_LEIDAS.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$TipoFiltro = iArr;
	}
}
