package net.gardaro.samfpagomovil.main

import androidx.annotation.Keep

import com.google.android.gms.internal.measurement.D1_2

import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto

class BancaMovilActivityViewModel {
    /**
     * Sealed, so a when over these kinds can be exhaustive; adding a subtype breaks every such
     * when that has no else.
     */
    sealed class TipoDropdown : D1_2() {
        @Keep
        data class BancosOperacionesInmediatas(
            val isCobroInmediato: Boolean,
            val metodoInmediato: InstrumentoInmediato.Metodo?
        ): TipoDropdown()

        @Keep
        data class CuentasExtranjeras(
            val moneda: Moneda,
            val reglaProducto: ReglaProducto
        ): TipoDropdown()

        /**
         * Parameterless kinds are data objects: one instance each, printed by plain name.
         */
        @Keep
        data object CuentasNacionales: TipoDropdown()

        @Keep
        data class CuentasNacionalesExchange(val tipoExchange: Exchange.Tipo): TipoDropdown()

        @Keep
        data class DescripcionesExchange(
            val tipoExchange: Exchange.Tipo,
            val isOrigen: Boolean
        ): TipoDropdown()

        @Keep
        data class MetodosExchange(
            val moneda: Moneda,
            val tipoExchange: Exchange.Tipo
        ): TipoDropdown()

        @Keep
        data object MetodosAprobacionCobro: TipoDropdown()
        @Keep
        data object MetodosOperacionesInmediatas: TipoDropdown()
        @Keep
        data object MontosDigitelPrepago: TipoDropdown()
        @Keep
        data object MontosMovilnetPrepago: TipoDropdown()
        @Keep
        data object MontosMovistarPrepago: TipoDropdown()
        @Keep
        data object TarjetasDeCredito: TipoDropdown()
    }
}
