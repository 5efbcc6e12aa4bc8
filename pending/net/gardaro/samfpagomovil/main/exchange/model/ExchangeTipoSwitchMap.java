/*
 * Maps the four Exchange.Tipo constants, by ordinal, to case numbers 1 through 4 for int-based
 * switching. Each store has its own try, so a constant absent at run time leaves a 0 slot rather
 * than stopping class initialisation.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

public abstract class ExchangeTipoSwitchMap {

	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo;

	static {
		int[] iArr = new int[Exchange.Tipo.values().length];
		try {
			iArr[Exchange.Tipo.VENTA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			iArr[Exchange.Tipo.COMPRA.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			iArr[Exchange.Tipo.ORDEN_DE_COMPRA.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
		try {
			iArr[Exchange.Tipo.COMPRA_VENTA_AUTO.ordinal()] = 4;
		} catch (NoSuchFieldError e4) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$main$exchange$model$Exchange$Tipo = iArr;
	}
}
