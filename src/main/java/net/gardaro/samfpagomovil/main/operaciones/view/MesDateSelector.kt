package net.gardaro.samfpagomovil.main.operaciones.view

import com.google.android.material.datepicker.RangeDateSelector
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneOffset

/**
 * Widens any tapped day to the full month that contains it, so month mode always selects exactly
 * one whole month.
 */
class MesDateSelector(val fragment: ConsultaOperacionesFragment) : RangeDateSelector() {
    override fun select(selection: Long) {
        // La fecha seleccionada llega en milisegundos y se interpreta en UTC
        val localDate = Instant.ofEpochMilli(selection).atZone(ZoneOffset.UTC).toLocalDate()

        // Mes al que pertenece el día elegido
        val yearMonth = YearMonth.from(localDate)

        // Se selecciona el rango completo del mes
        setSelection(with(fragment) { yearMonth.monthToMillisRange() })
    }

}
