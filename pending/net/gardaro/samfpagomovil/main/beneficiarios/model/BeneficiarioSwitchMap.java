/*
 * Builds two ordinal lookups used to branch on enums by int. One maps the five Beneficiario.Tipo
 * constants to 1 through 5; the other maps the seven Identificacion.Tipo constants to 1 through 7.
 * Each store is wrapped on its own, so a constant absent at run time leaves its slot at 0 and the
 * other entries are still filled.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model;

import net.gardaro.samfpagomovil.comun.model.Identificacion;

public abstract class BeneficiarioSwitchMap {

	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo;

	/**
	 * Holds, for example, 4 at the ordinal of FIRMA_PERSONAL and 7 at the ordinal of GOBIERNO.
	 */
	public static final int[] $SwitchMap$net$gardaro$samfpagomovil$comun$model$Identificacion$Tipo;

	static {
		int[] iArr = new int[Beneficiario.Tipo.values().length];
		try {
			iArr[Beneficiario.Tipo.TRANSFERENCIA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			iArr[Beneficiario.Tipo.PAGO_TDC.ordinal()] = 2;
		} catch (NoSuchFieldError e2) {
		}
		try {
			iArr[Beneficiario.Tipo.COBRO.ordinal()] = 3;
		} catch (NoSuchFieldError e3) {
		}
		try {
			iArr[Beneficiario.Tipo.PAGO_SERVICIO.ordinal()] = 4;
		} catch (NoSuchFieldError e4) {
		}
		try {
			iArr[Beneficiario.Tipo.EXCHANGE.ordinal()] = 5;
		} catch (NoSuchFieldError e5) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$main$beneficiarios$model$Beneficiario$Tipo = iArr;
		// This second table is sized by Identificacion.Tipo, not Beneficiario.Tipo, because each
		// table is indexed by the ordinals of its own enum.
		int[] iArr2 = new int[Identificacion.Tipo.values().length];
		try {
			iArr2[Identificacion.Tipo.VENEZOLANO.ordinal()] = 1;
		} catch (NoSuchFieldError e6) {
		}
		try {
			iArr2[Identificacion.Tipo.EXTRANJERO.ordinal()] = 2;
		} catch (NoSuchFieldError e7) {
		}
		try {
			iArr2[Identificacion.Tipo.PASAPORTE.ordinal()] = 3;
		} catch (NoSuchFieldError e8) {
		}
		try {
			iArr2[Identificacion.Tipo.FIRMA_PERSONAL.ordinal()] = 4;
		} catch (NoSuchFieldError e9) {
		}
		try {
			iArr2[Identificacion.Tipo.COMUNA.ordinal()] = 5;
		} catch (NoSuchFieldError e10) {
		}
		try {
			iArr2[Identificacion.Tipo.JURIDICO.ordinal()] = 6;
		} catch (NoSuchFieldError e11) {
		}
		try {
			iArr2[Identificacion.Tipo.GOBIERNO.ordinal()] = 7;
		} catch (NoSuchFieldError e12) {
		}
		$SwitchMap$net$gardaro$samfpagomovil$comun$model$Identificacion$Tipo = iArr2;
	}
}
