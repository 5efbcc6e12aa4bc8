/*
 * Maps the three Notificacion.Tipo constants, by ordinal, to 1 through 3 for int-based switching.
 * Each store has its own try, so a constant missing at run time leaves its slot at 0.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

public abstract class NotificacionTipoSwitchMap {

	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$Tipo;

	static {
		int[] iArr = new int[Notificacion.Tipo.values().length];
		try {
			iArr[Notificacion.Tipo.LO_NUEVO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			iArr[Notificacion.Tipo.OPERACIONES.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			iArr[Notificacion.Tipo.ALERTAS.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$main$notificaciones$model$Notificacion$Tipo = iArr;
	}
}
