/*
 * Converts ReciboBanescoPagos to and from a structure of eight named elements. The descriptor
 * fixes the element names and their order, b() supplies one serializer per element in that same
 * order, and decoding uses the index read for each element to pick which local to fill. Values are
 * gathered in any order and the receipt is built only after the loop, while encoding leaves all
 * field writing to ReciboBanescoPagos.write$Self.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import java.time.LocalDateTime
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

object ReciboBanescoPagosSerializer : N5.z_2<ReciboBanescoPagos> {

    /**
     * Each element's position here is the index that decoding dispatches on and the slot it takes
     * in b(): referencia is 0 and tituloOperacion is 7. Reordering these lines shifts every case
     * below.
     */
    private val descriptor: L5.g_2 =
        N5.S_2("net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos", this, 8)
            .apply {
                k("referencia", false)
                k("fechaHora", false)
                k("cuentaOrigen", false)
                k("nombreBeneficiario", false)
                k("detalleTransaccion", false)
                k("monto", false)
                k("descripcion", false)
                k("tituloOperacion", false)
            }

    override fun b(): Array<J5.a_2<*>> {
        return arrayOf(
            N5.d0.a,
            LocalDateTimeSerializer,
            CuentaBancariaSerializer,
            N5.d0.a,
            N5.d0.a,
            MontoSerializer,
            N5.d0.a,
            N5.d0.a
        )
    }

    override fun a(decoder: M5.c_2): ReciboBanescoPagos {
        val structDecoder = decoder.c(descriptor)
        var referencia: String? = null
        var fechaHora: LocalDateTime? = null
        var cuentaOrigen: CuentaBancaria? = null
        var nombreBeneficiario: String? = null
        var detalleTransaccion: String? = null
        var monto: Monto? = null
        var descripcion: String? = null
        var tituloOperacion: String? = null

        // Each pass reads one element index. A result of -1 ends the loop, and any index outside
        // 0..7 throws. A repeated element overwrites the earlier value.
        deserializationLoop@while (true) {
            val idx = structDecoder.d(descriptor)
            when (idx) {
                -1 -> break@deserializationLoop
                0 -> referencia = structDecoder.g(descriptor, idx)
                1 -> fechaHora = structDecoder.y(descriptor, idx, LocalDateTimeSerializer, fechaHora)
                2 -> cuentaOrigen = structDecoder.y(descriptor, idx, CuentaBancariaSerializer, cuentaOrigen)
                3 -> nombreBeneficiario = structDecoder.g(descriptor, idx)
                4 -> detalleTransaccion = structDecoder.g(descriptor, idx)
                5 -> monto = structDecoder.y(descriptor, idx, MontoSerializer, monto)
                6 -> descripcion = structDecoder.g(descriptor, idx)
                7 -> tituloOperacion = structDecoder.g(descriptor, idx)
                else -> throw J5.g_2(idx)
            }
        }

        structDecoder.a(descriptor)
        // requireNotNull throws IllegalArgumentException if any of the eight elements never
        // arrived. Two values are renamed on the receipt: detalleTransaccion becomes
        // detalleOperacion and descripcion becomes mensajeExito.
        return ReciboBanescoPagos(
            referencia = requireNotNull(referencia),
            fechaHora = requireNotNull(fechaHora),
            cuentaOrigen = requireNotNull(cuentaOrigen),
            nombreBeneficiario = requireNotNull(nombreBeneficiario),
            detalleOperacion = requireNotNull(detalleTransaccion),
            monto = requireNotNull(monto),
            mensajeExito = requireNotNull(descripcion),
            tituloOperacion = requireNotNull(tituloOperacion)
        )
    }

    override fun c(encoder: M5.d_2, value: ReciboBanescoPagos) {
        val structEncoder = encoder.c(descriptor)
        ReciboBanescoPagos.`write$Self`(value, structEncoder, descriptor)
        structEncoder.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor
}
