/*
 * Converts TalneTor to and from the composite calls on M5.c_2 and M5.d_2, using a nine-entry
 * descriptor. Decoding takes the indices composite.d returns, one per pass, until -1. For each
 * index it fills one local and sets bit i of a mask, then passes the mask and all nine values to
 * the TalneTor constructor. Encoding delegates to TalneTor.write$Self between encoder.c and
 * composite.a. The descriptor, the b() array and the when branches share one index order, from 0
 * telefonoOrigen through 8 qrSuiche7B.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import N5.S_2
import N5.d0
import app.passkeys.JsonNamesAnnotation
import com.google.android.gms.internal.measurement.A1_2
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.BancoSerializer
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer2
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.MontoSerializer
import net.gardaro.samfpagomovil.main.qr.model.EscaneoSerializer
import net.gardaro.samfpagomovil.main.qr.model.InfoQR

object TalneTorSerializer : N5.z_2<TalneTor> {

    private val descriptor: L5.g_2 =
        S_2("net.gardaro.samfpagomovil.main.talnetor.model.TalneTor", this, 9).apply {
            k("telefonoOrigen", false)
            k("telefonoDestino", false)
            k("identificacion", false)
            l(JsonNamesAnnotation(arrayOf("identidad"), 4))
            k("bancoReceptor", false)
            k("monto", false)
            k("concepto", false)
            k("isBeneficiarioAfiliado", false)
            // venta and qrSuiche7B are the only entries given true. They are also the only ones
            // wrapped by A1_2.m in b() and decoded through m with nullable casts.
            k("venta", true)
            k("qrSuiche7B", true)
        }

    /**
     * Indices 0, 1 and 5 are strings and use d0, and index 6 uses N5.g_2 and is read with j. These
     * nine entries must stay aligned with the k calls above.
     */
    override fun b(): Array<J5.a_2<*>> = arrayOf(
        d0, d0, IdentificacionSerializer2, BancoSerializer, MontoSerializer, d0, N5.g_2, A1_2.m(TalneTorVentaSerializer), A1_2.m(EscaneoSerializer), 
    )

    
    override fun a(decoder: M5.c_2): TalneTor {

        var mask = 0
        var telefonoOrigen: String? = null
        var telefonoDestino: String? = null
        var identificacion: Identificacion? = null
        var banco: Banco? = null
        var monto: Monto? = null
        var concepto: String? = null
        // Starts as false, so input that never yields index 6 produces false with bit 6 clear,
        // while the other locals stay null.
        var isBeneficiarioAfiliado: Boolean = false
        var venta: TalneTor.Venta? = null
        var escaneo: InfoQR.Escaneo? = null

        val composite = decoder.c(descriptor)
        var loop = true
        while (loop) {
            when (val index = composite.d(descriptor)) {
                -1 -> loop = false
                0 -> {
                    telefonoOrigen = composite.g(descriptor, 0)
                    mask = mask or (1 shl 0)
                }
                1 -> {
                    telefonoDestino = composite.g(descriptor, 1)
                    mask = mask or (1 shl 1)
                }
                2 -> {
                    // The non-null cast throws if y returns null, so indices 2 to 4 cannot decode
                    // to null. The current local is passed as the fourth argument, so a repeated
                    // index hands in the earlier value.
                    identificacion = composite.y(descriptor, 2, IdentificacionSerializer2, identificacion) as Identificacion
                    mask = mask or (1 shl 2)
                }
                3 -> {
                    banco = composite.y(descriptor, 3, BancoSerializer, banco) as Banco
                    mask = mask or (1 shl 3)
                }
                4 -> {
                    monto = composite.y(descriptor, 4, MontoSerializer, monto) as Monto
                    mask = mask or (1 shl 4)
                }
                5 -> {
                    concepto = composite.g(descriptor, 5)
                    mask = mask or (1 shl 5)
                }
                6 -> {
                    isBeneficiarioAfiliado = composite.j(descriptor, 6)
                    mask = mask or (1 shl 6)
                }
                7 -> {
                    venta = composite.m(descriptor, 7, TalneTorVentaSerializer, venta) as TalneTor.Venta?
                    mask = mask or (1 shl 7)
                }
                8 -> {
                    escaneo = composite.m(descriptor, 8, EscaneoSerializer, escaneo) as InfoQR.Escaneo?
                    mask = mask or (1 shl 8)
                }
                else -> throw J5.g_2(index)
            }
        }
        // Reached only once -1 ends the loop. An unknown index throws J5.g_2 first, and this call
        // is then skipped.
        composite.a(descriptor)

        return TalneTor(
            mask,
            telefonoOrigen,
            telefonoDestino,
            identificacion,
            banco,
            monto,
            concepto,
            isBeneficiarioAfiliado,
            venta,
            escaneo,
            null
        )
    }

    
    override fun c(encoder: M5.d_2, value: TalneTor) {
        val composite = encoder.c(descriptor)
        TalneTor.`write$Self`(value, composite, descriptor)
        composite.a(descriptor)
    }

    override fun d(): L5.g_2 = descriptor

}
