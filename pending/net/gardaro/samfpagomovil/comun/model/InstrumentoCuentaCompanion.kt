/*
 * Supplies the Cuenta serializer and builds a Cuenta from a bare account number: bolivares, zero
 * balances, blank summary texts, description "Cuenta", the number reused as codigo, and no metodo
 * passed.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

object InstrumentoCuentaCompanion {

	fun serializer(): KSerializer<Cuenta> = CuentaSerializer

	fun crearCuenta(numero: String, isInmediata: Boolean): Cuenta {
		val moneda = Moneda.BOLIVARES
		val cero = BigDecimal.ZERO
		return Cuenta(
			CuentaBancaria(
				numero = numero,
				numeroResumido = "",
				descripcion = "Cuenta",
				descripcionLarga = "",
				moneda = moneda,
				codigo = numero,
				disponible = cero,
				saldoDisponible = cero,
				saldoEnLinea = cero
			), isInmediata
		)
	}
}
