package operaciones

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.time.format.DateTimeFormatter

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda

class OperacionesViewModel(app: Application) : AndroidViewModel(app) {
    companion object {
        /**
         * "uuuu" is the proleptic year, so parsing still works under STRICT resolution, where
         * "yyyy" would also need an era. BASIC_ISO_DATE has no separators (yyyyMMdd).
         */
        val FORMATO_FECHA: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu")
        val FORMATO_ISO: DateTimeFormatter = DateTimeFormatter.BASIC_ISO_DATE
    }
    val app: SAMFApplication = getApplication()

    /**
     * The *Observable getters return the same MutableLiveData objects, not read-only views.
     */
    val paso = MutableLiveData(0)
    val pasoObservable get() = paso

    val tipo = MutableLiveData(1)
    val tipoObservable get() = tipo

    val texto = MutableLiveData("")
    val textoObservable get() = texto

    /** The chosen period (the date text): yyyyMMdd for a day, yyyyMM for a month. */
    val filter get() = texto
    val mutableFilter get() = texto
    val textoConsulta get() = texto

    val cargando = MutableLiveData<Boolean>()

    /** Each query's outcome, once: the operations found or the SAMFException that stopped it. */
    val resultado = MutableLiveData<OneShotEvent>()

    /** The period as the screen shows it: "dd/MM/uuuu" for a day, the month's name and year for a month. */
    fun formatearFiltro(res: Resources, filtro: String): String =
        if (filtro.length == 8) LocalDate.parse(filtro, FORMATO_ISO).format(FORMATO_FECHA)
        else YearMonth.of(filtro.take(4).toInt(), filtro.drop(4).toInt()).let {
            "${it.month.getDisplayName(TextStyle.FULL, res.configuration.locales[0] ?: Locale.getDefault())} ${it.year}"
        }

    /** Asks the server for the operations of [tipoConsulta] in [filter]; the accounts let each one name its own. */
    fun consultarOperaciones(usuario: Usuario, filter: String, consolidatedProductsValue: List<ConsolidadoMoneda>, tipoConsulta: ConsultaOperaciones.Tipo) {
        viewModelScope.launch {
            cargando.value = true
            val salida = runCatching { ConsultarOperacionesFlow(this@OperacionesViewModel, tipoConsulta, usuario, filter, consolidatedProductsValue).consultar() }
            cargando.value = false
            resultado.value = OneShotEvent(salida.getOrElse { SAMFException.fromException(app, it as Exception) })
        }
    }
}
