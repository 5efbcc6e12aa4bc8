/*
 * Opens a Material date picker when a tab is selected or reselected. The tab's position chooses
 * day or month mode. The calendar spans from the first day of the month six months back to today
 * in day mode, or to the end of the current month in month mode. On first selection the current
 * filter is preselected. Confirming goes to ModoConsultaMillisMapper, while cancelling or pressing
 * the negative button goes to a shared ConsultaTabResetAction. If a picker with the fixed tag
 * already exists, no second one opens.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import net.gardaro.samfpagomovil.R
import app.dialog.AppUtils

class ConsultaOperacionesTabListener(val fragment: ConsultaOperacionesFragment, val tabLayout: TabLayout) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        mostrarSelectorFecha(tab, isInitialSelection = true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // sin acciones
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        mostrarSelectorFecha(tab, isInitialSelection = false)
    }

    fun mostrarSelectorFecha(tab: TabLayout.Tab, isInitialSelection: Boolean) {
        // Tab positions map to ModoConsulta entries in declaration order; a position past the last
        // entry throws.
        val modo = ConsultaOperacionesFragment.ModoConsulta.entries[tab.position]
        with(fragment) {
            updateTabIndicator(tab, modo)

            val tag = ConsultaOperacionesFragment.TAG + ":date_picker"
            val transaction = childFragmentManager.beginTransaction()
            // Ya hay un selector de fecha abierto
            if (childFragmentManager.findFragmentByTag(tag) != null) return

            // show(transaction, tag) below commits this transaction, so the picker is placed on
            // the back stack.
            transaction.addToBackStack(null)

            val currentValue = consultaViewModel.filter.value

            // Both builders are cast to a shared Any type, so one chain serves the Long day
            // selection and the month Pair selection.
            @Suppress("UNCHECKED_CAST")
            val selector = when (modo) {
                ConsultaOperacionesFragment.ModoConsulta.DIA ->
                    MaterialDatePicker.Builder.datePicker()
                        .setTitleText(R.string.consulta_operaciones_picker_titulo_dia)
                ConsultaOperacionesFragment.ModoConsulta.MES ->
                    MaterialDatePicker.Builder.customDatePicker(MesDateSelector(fragment))
                        .setTitleText(R.string.consulta_operaciones_picker_titulo_mes)
            } as MaterialDatePicker.Builder<Any>

            // Today is taken in the app's offset, while every millis value is a UTC midnight, as
            // the Material picker expects. For a day in month M, min is day 1 of month M−6, so
            // seven calendar months can be reached.
            val diaMax = LocalDate.now(AppUtils.TIMEZONE_OFFSET)

            // Desde el primer día de hace seis meses
            val min = diaMax.withDayOfMonth(1).minusMonths(6L).atStartOfDay()
                .toInstant(ZoneOffset.UTC).toEpochMilli()

            // In MES mode the end moves to the last day of the current month so its whole range
            // can be chosen; in DIA mode it stays at today.
            val max = diaMax
                .let {
                    when (modo) {
                        ConsultaOperacionesFragment.ModoConsulta.DIA -> it
                        ConsultaOperacionesFragment.ModoConsulta.MES -> YearMonth.from(it).atEndOfMonth()
                    }
                }.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

            // Start and end only limit which months can be paged to; the composite validator is
            // what disables individual days outside min and max.
            val constraint = CalendarConstraints.Builder()
                .setStart(min)
                .setEnd(max)
                .setValidator(
                    CompositeDateValidator.allOf(
                        listOf<CalendarConstraints.DateValidator>(
                            DateValidatorPointForward.from(min),
                            DateValidatorPointBackward.before(max),
                        )
                    )
                )
                .build()

            selector.setCalendarConstraints(constraint)     // Aquí es dónde se agregan las restricciones
            selector.setTheme(R.style.DatePickerStyle)

            // Preselection happens only on first selection, not on reselect. The filter is read as
            // yyyy, MM, then an optional day. A malformed year or month throws
            // NumberFormatException; a six-character month filter in DIA mode gives a null day and
            // therefore no selection.
            if (isInitialSelection && !currentValue.isNullOrBlank()) {
                val yearMonth = YearMonth.of(
                    currentValue.take(4).toInt(),
                    currentValue.drop(4).take(2).toInt()
                )
                val seleccion: Any? = when (modo) {
                    ConsultaOperacionesFragment.ModoConsulta.DIA ->
                        currentValue.drop(6).toIntOrNull()?.let { dia ->
                            yearMonth.atDay(dia).atStartOfDay()
                                .toInstant(ZoneOffset.UTC).toEpochMilli()
                        }
                    // MES mode preselects the whole month, even when the filter also contains a
                    // day.
                    ConsultaOperacionesFragment.ModoConsulta.MES -> yearMonth.monthToMillisRange()
                }
                seleccion?.let { selector.setSelection(it) }
            }

            val picker = selector.build()

            // The confirmed selection is passed on unchanged; the mapper casts it to Long or Pair
            // according to the mode.
            val alSeleccionar = ModoConsultaMillisMapper(modo, fragment)
            picker.addOnPositiveButtonClickListener { seleccion -> alSeleccionar(seleccion) }
            // Dismissal and the negative button share one reset action, which receives the tab,
            // the mode, the layout and this listener.
            val alCancelar = ConsultaTabResetAction(
                fragment,
                tab,
                isInitialSelection,
                modo,
                tabLayout,
                this@ConsultaOperacionesTabListener,
            )
            picker.addOnCancelListener(TabResetCancelListener(alCancelar))
            picker.addOnNegativeButtonClickListener { alCancelar.invoke() }

            picker.show(transaction, tag)
        }
    }
}
