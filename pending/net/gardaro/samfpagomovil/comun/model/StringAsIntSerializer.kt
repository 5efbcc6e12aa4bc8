package net.gardaro.samfpagomovil.comun.model

import com.google.android.gms.internal.measurement.K1_2
import N5.W_2

object StringAsIntSerializer : J5.a_2<String> {
    @JvmField val descriptor: W_2 = K1_2.a("StringAsIntSerializer", L5.e_2.j)
    override fun a(decoder: M5.c_2): String {
        return decoder.r().toString()
    }
    override fun c(encoder: M5.d_2, value: String) {
        // Text such as "007" is written as 7 and reads back as "7". Non-numeric text, or text
        // outside Int range, throws NumberFormatException.
        encoder.t(value.toInt())
        }

    override fun d(): L5.g_2 = descriptor
    }
