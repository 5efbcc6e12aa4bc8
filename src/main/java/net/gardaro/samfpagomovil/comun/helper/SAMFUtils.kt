package net.gardaro.samfpagomovil.comun.helper

import androidx.annotation.Keep
import java.time.LocalTime

object SAMFUtils {
    @Keep
    enum class MomentoDia {
        DIA, TARDE, NOCHE;

        companion object {
            @JvmField
            val HORA_5_AM : LocalTime = LocalTime.of(5, 0)
            @JvmField
            val HORA_7_PM : LocalTime = LocalTime.of(19, 0)
        }
    }
}
