/*
 * Holds the result of an operations query as a list of parcelable operation records plus the Tipo
 * that asked for it, and passes it between Android components as a Parcelable. The companion's two
 * parse functions hand XML reading to OperacionesXmlParser. Datos is a mutable holder for one
 * operation's fields. The parcel layout is the list size, then each element, then the Tipo name,
 * and the Parcel constructor must read them back in that same order.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.math.BigDecimal

import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import org.xmlpull.v1.XmlPullParser

@Keep
data class ConsultaOperaciones(
    val listaOperaciones: List<Parcelable>,
    val tipoConsulta: Tipo
): Parcelable {

    /**
     * Every field is a var with a default, so an instance can start empty and be filled one field
     * at a time. Unset text stays empty, the amount stays zero, the currency defaults to bolivares
     * and the status to EXITOSA.
     */
    @Keep
    data class Datos(
        var tipoOperacion: String = "",
        var telefonoOrigen: String = "",
        var fechaHora: String = "",
        var numeroReferencia: String = "",
        var cuentaOrigen: String = "",
        var textoIdentificacionOrigen: String = "",
        var identificacionOrigen: Identificacion = Identificacion.NULL,
        var codBancoOrigen: String = "",
        var nombreBancoOrigen: String = "",
        var nombrePagador: String = "",
        var codBancoDestino: String = "",
        var nombreBancoDestino: String = "",
        var productoDestino: String = "",
        var nombreBeneficiario: String = "",
        var textoIdentificacionDestino: String = "",
        var identificacionDestino: Identificacion = Identificacion.NULL,
        var valorMonto: BigDecimal = BigDecimal.ZERO,
        var codigoMoneda: String = Moneda.BOLIVARES.codigoMoneda,
        var codigoProducto: String = "",
        var concepto: String = "",
        var origenFondos: String = "",
        var destinoFondos: String = "",
        var ofertaExchange: Exchange.Oferta? = null,
        var statusOperacion: ResultadoOperacion.Status = ResultadoOperacion.Status.EXITOSA,
        var descripcionBanco: String = "",
        var metodoInmediato: InstrumentoInmediato.Metodo? = null,
        var metodoAprobacion: Cobro.MetodoAprobacion? = null,
        var metodoCambio: Exchange.ServicioCambio? = null,
        var fechaEmisionSaren: String = ""
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so the reader knows how many elements follow; an empty list writes
        // 0 and nothing else.
        out.writeInt(listaOperaciones.size)
        listaOperaciones.forEach {
            // writeParcelable records each element's class name, so elements of different types
            // come back as their own classes.
            out.writeParcelable(it, flags)
        }
        // Read back with Tipo.valueOf, so a stored name with no matching constant throws
        // IllegalArgumentException.
        out.writeString(tipoConsulta.name)
    }

    /** Which operations list is asked for, and the service that answers it (ConsultarOperacionesFlow picks the request by ordinal). */
    @Keep
    enum class Tipo(val tipoServicio: TipoServicio) {
        PAGO_MOVIL(TipoServicio.PAGO_MOVIL),
        BANCA_MOVIL_NACIONAL(TipoServicio.BANCA_MOVIL_NACIONAL),
        BANCA_MOVIL_EXTRANJERA(TipoServicio.BANCA_MOVIL_EXTRANJERA),
        /**
         * Reuses BANCA_MOVIL_NACIONAL's service, so tipoServicio alone cannot tell these two
         * constants apart.
         */
        BANESCO_PAGOS(TipoServicio.BANCA_MOVIL_NACIONAL)
    }

    companion object {
        internal val TAG = "ConsultaOperaciones"

        @JvmStatic
        fun parseOperaciones(
            parser: XmlPullParser,
            tipo: Tipo,
            infoCuentas: List<ConsolidadoMoneda>,
            identificacion: Identificacion,
        ) = OperacionesXmlParser.parseOperaciones(parser, tipo, infoCuentas, identificacion)

        @JvmStatic
        fun parsePagosMovil(parser: XmlPullParser) = OperacionesXmlParser.parsePagosMovil(parser)
        private const val ATTR_TIPO_OPERACION = "tipo"
        private const val TAG_OPERACION = "Operacion"
        private const val TAG_EXCHANGE = "Exchange"
        private const val TAG_OPERACIONES = "Operaciones"

        const val SEPARADOR_DESCRIPCION = "¶"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConsultaOperaciones> {
            override fun createFromParcel(source: Parcel): ConsultaOperaciones = ConsultaOperaciones(source)

            override fun newArray(size: Int): Array<ConsultaOperaciones?> = arrayOfNulls(size)
        }
    }

    // Reads the fields back in the order writeToParcel writes them
    constructor(source: Parcel) : this(
        mutableListOf<Parcelable>().apply {
            // readInt runs once, when the range is built and before any element is read, so
            // exactly the stored count is consumed.
            for (i in 0 until source.readInt()) {
                // The class's own loader lets the app's element classes be found, and the !!
                // throws if a null element was stored.
                add(source.readParcelable<Parcelable>(ConsultaOperaciones::class.java.classLoader)!!)
            }
        },
        Tipo.valueOf(source.readString()!!)
    )
}
