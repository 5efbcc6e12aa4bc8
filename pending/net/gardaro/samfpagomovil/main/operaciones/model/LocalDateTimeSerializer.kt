package net.gardaro.samfpagomovil.main.operaciones.model

import N5.W_2
import com.google.android.gms.internal.measurement.K1_2
import java.time.LocalDateTime

/**
 * Both directions use the same formatter, so written values read back. Fields the pattern omits
 * are not kept.
 */
object LocalDateTimeSerializer : J5.a_2<LocalDateTime> {
    val descriptor: W_2 =
        K1_2.a("ReciboBanescoPagos.fechaHora", L5.e_2.m)

    override fun a(decoder: M5.c_2): LocalDateTime {
        return LocalDateTime.parse(decoder.x(), ReciboBanescoPagos.formatoFechaHoraParser)
    }

    override fun c(encoder: M5.d_2, value: LocalDateTime) {
        encoder.E(value.format(ReciboBanescoPagos.formatoFechaHoraParser))
    }

    override fun d(): L5.g_2 = descriptor
}
