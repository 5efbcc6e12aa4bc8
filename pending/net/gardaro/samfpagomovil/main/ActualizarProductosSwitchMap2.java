/*
 * Builds a lookup from each ActualizarProductos constant's ordinal to a fixed case number from 1
 * to 5, so a switch over that enum can branch on a plain int. Each store sits in its own try, so a
 * constant missing at run time leaves its slot at 0 instead of failing class load.
 */
package net.gardaro.samfpagomovil.main;

public abstract class ActualizarProductosSwitchMap2 {

	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ActualizarProductos;

	static {
		// Sized by the enum's current constant count, so any constant not listed below keeps the
		// default 0.
		int[] iArr = new int[BancaMovilActivityViewModel.ActualizarProductos.values().length];
		try {
			iArr[BancaMovilActivityViewModel.ActualizarProductos.NACIONALES.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			iArr[BancaMovilActivityViewModel.ActualizarProductos.EXTRANJEROS.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			iArr[BancaMovilActivityViewModel.ActualizarProductos.CREDICARD.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
		try {
			iArr[BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA.ordinal()] = 4;
		} catch (NoSuchFieldError e4) {
		}
		try {
			iArr[BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA.ordinal()] = 5;
		} catch (NoSuchFieldError e5) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$main$BancaMovilActivityViewModel$ActualizarProductos = iArr;
	}
}
