package net.gardaro.samfpagomovil.main.operaciones.model

import N5.W_2
import com.google.android.gms.internal.measurement.K1_2
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * A CuentaBancaria is stored as a single string, its numeroCompleto.
 */
object CuentaBancariaSerializer : J5.a_2<CuentaBancaria> {
    val descriptor: W_2 =
        K1_2.a("ReciboBanescoPagos.cuentaOrigen", L5.e_2.m)

    /**
     * Reading back relies on Cuenta.parse accepting the same numeroCompleto text that c writes.
     * Only the parsed valor is kept.
     */
    override fun a(decoder: M5.c_2): CuentaBancaria {
        return InstrumentoInmediato.Cuenta.parse(decoder.x(), false).valor
    }

    override fun c(encoder: M5.d_2, value: CuentaBancaria) {
        encoder.E(value.numeroCompleto)
    }

    override fun d(): L5.g_2 = descriptor
}
