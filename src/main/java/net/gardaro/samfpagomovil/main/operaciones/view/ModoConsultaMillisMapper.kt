/*
 * Turns the picker's confirmed selection into the query filter. A day's UTC millis become
 * yyyyMMdd, and a month range's start becomes yyyyMM; the result is written to
 * consultaViewModel.mutableFilter. The selection must be a Long in DIA mode and a Pair in MES
 * mode.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import androidx.core.util.Pair
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class ModoConsultaMillisMapper(val modo: ConsultaOperacionesFragment.ModoConsulta, val fragment: ConsultaOperacionesFragment) : Function1<Any?, Unit> {
    override fun invoke(seleccion: Any?) {
        @Suppress("UNCHECKED_CAST")
        val millis = when (modo) {
            ConsultaOperacionesFragment.ModoConsulta.DIA -> seleccion as Long
            ConsultaOperacionesFragment.ModoConsulta.MES -> (seleccion as Pair<Long, Long>).first
        }
        val zonedDateTime = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC)
        with(fragment) {
            val filtro = when (modo) {
                // LocalDate.toString gives yyyy-MM-dd, so removing the dashes yields yyyyMMdd, the
                // layout the tab listener parses back.
                ConsultaOperacionesFragment.ModoConsulta.DIA ->
                    with(bancaMovilViewModel) { zonedDateTime.toLocalDate().toString().replace("-", "") }
                ConsultaOperacionesFragment.ModoConsulta.MES ->
                    YearMonth.from(zonedDateTime).format(DateTimeFormatter.ofPattern("yyyyMM"))
            }
            consultaViewModel.mutableFilter.value = filtro
        }
    }
}
