/*
 * Part of the SAMF server stand-in (see SamfServidor): each operation as the operations query
 * (COPS) reports it, and the Banesco Pagos receipts (CRBP). The
 * payments a customer made on the Banesco Pagos platform are the bank's records (EstadoSamf
 * pagosBanescoPagos); the query lists those of a period as the JSON the app's
 * ReciboBanescoPagos decodes. Fields are read where SamfOperationsGateway writes them ("|" fields,
 * the method code first, then the common block of 11 fields).
 */
package samfserver

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

/** A payment of [username] on the Banesco Pagos platform, from [cuenta], to the merchant [comercio]. */
class PagoBanescoPagos(
    val username: String,
    val referencia: String,
    val fecha: Long,
    val cuenta: String,
    val comercio: String,
    val detalle: String,
    val monto: BigDecimal,
    val descripcion: String,
    val titulo: String,
)

/** The bank's time zone (UTC−4, the app's AppUtils.TIMEZONE_OFFSET): the day an operation is of. */
internal val ZONA_BANCO: TimeZone = TimeZone.getTimeZone("GMT-04:00")

/** What an exchange or a charge adds to the operation the bank recorded (OperacionBancaria.adicional). */
sealed interface DatosOperacion

/**
 * The offer an exchange was made at: the rate, the commission and its percentage, the IGTF, the
 * total and the derived amount (in bolívares), and where the funds come from and go to.
 */
class OfertaCambio(
    val tasa: BigDecimal, val porcentajeComision: BigDecimal, val comision: BigDecimal, val igtf: BigDecimal,
    val total: BigDecimal, val derivado: BigDecimal, val origenFondos: String, val destinoFondos: String,
) : DatosOperacion

/**
 * A charge: the payer (the operation's origin, counterpart's identification and name) was charged
 * by account (CNTA) or phone (CELE) at the bank [codigoBanco], approving it DIRECT or with a code (CODAUT).
 */
class DatosCobro(val metodo: String, val aprobacion: String, val codigoBanco: String) : DatosOperacion

object ManejadorOperaciones {
    private const val CAMPOS_COMUNES = 11

    private fun fecha(patron: String, ms: Long) = SimpleDateFormat(patron, Locale.US).apply { timeZone = ZONA_BANCO }.format(Date(ms))

    /**
     * An account as the customer's product list names it: a foreign-currency account by its
     * number, product and currency, as the login's products give them (ManejadorSesion).
     */
    private fun producto(cuenta: Cuenta) = if (cuenta.moneda == "VES") cuenta.numero else "${cuenta.numero}-${cuenta.producto}*${cuenta.moneda}"

    /** The element <Operacion> of [o] in COPS's answer; [fechaHora] is its date as the app shows it. */
    fun operacion(estado: EstadoSamf, o: OperacionBancaria, fechaHora: String): String = buildString {
        append("<Operacion><Tipo>${o.tipo}</Tipo><StatusOperacion>${o.estatus}</StatusOperacion><NumReferencia>${o.referencia}</NumReferencia>")
        append("<FechaHora>$fechaHora</FechaHora><Monto>${o.monto.toPlainString()}</Monto>")
        append("<Moneda>${o.origen.moneda}</Moneda><Concepto>${o.concepto}</Concepto><DetalleOperacion>${o.nombreBeneficiario}</DetalleOperacion>")
        // A service payment's destination is "<payment code>-<contract>" (ManejadorServicios): the contract is its product.
        append("<CuentaOrigen>${producto(o.origen)}</CuentaOrigen><CodigoProducto>${o.origen.producto}</CodigoProducto>")
        append("<ProductoDestino>${producto(o.destino).removePrefix("${o.tipo}-")}</ProductoDestino>")
        when (val a = o.adicional) {
            is OfertaCambio -> {
                append("<OrigenFondos>${a.origenFondos}</OrigenFondos><DestinoFondos>${a.destinoFondos}</DestinoFondos>")
                append("<Exchange><TasaCambio>${a.tasa.toPlainString()}</TasaCambio><Comision porcentaje=\"${a.porcentajeComision.toPlainString()}\">")
                append("${a.comision.toPlainString()}</Comision><IGTF>${a.igtf.toPlainString()}</IGTF><MontoTotal>${a.total.toPlainString()}</MontoTotal>")
                append("<MontoDerivado>${a.derivado.toPlainString()}</MontoDerivado></Exchange>")
            }
            is DatosCobro -> {
                val banco = estado.pagoMovil.bancos.firstOrNull { it.codigo == a.codigoBanco }?.nombre.orEmpty()
                append("<TipoTransInmediata>${a.metodo}</TipoTransInmediata><MetodoAprobacion>${a.aprobacion}</MetodoAprobacion>")
                append("<BancoOrigen id=\"${a.codigoBanco}\">$banco</BancoOrigen><NombreOrigen>${o.nombreBeneficiario}</NombreOrigen>")
                append("<DocIdentidadOrigen>${o.identificacionDestino}</DocIdentidadOrigen>")
            }
            null -> Unit
        }
        append("<DocIdentidad>${o.identificacionDestino}</DocIdentidad><NombreBeneficiario>${o.nombreBeneficiario}</NombreBeneficiario></Operacion>")
    }

    /** CRBP (BMN): the customer's Banesco Pagos receipts of a period (field 2: yyyyMM or yyyyMMdd). */
    fun consultarRecibosBanescoPagos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val username = peticion.firma["username"]
        if (username == null || !estado.firmaValida(peticion) || estado.sesiones[username] != peticion.firma["licencia"])
            return RespuestaServidor.error("C01", "Su sesión fue cerrada.")
        // The Banesco Pagos platform answers no query while the bank is in maintenance.
        if (estado.enMantenimiento) return RespuestaServidor.error("M01", "Estamos en mantenimiento. Intente más tarde.")
        val periodo = peticion.campos.getOrElse(CAMPOS_COMUNES + 3) { "" }
        val lista = buildJsonArray {
            for (p in estado.pagosBanescoPagos) {
                if (p.username != username || !fecha("yyyyMMdd", p.fecha).startsWith(periodo)) continue
                add(buildJsonObject {
                    put("referencia", JsonPrimitive(p.referencia))
                    put("fechaHora", JsonPrimitive(fecha("yyyy-MM-dd HH:mm:ss", p.fecha)))
                    put("cuentaOrigen", JsonPrimitive(p.cuenta))
                    put("nombreBeneficiario", JsonPrimitive(p.comercio))
                    put("detalleTransaccion", JsonPrimitive(p.detalle))
                    put("monto", JsonPrimitive(p.monto.toPlainString()))
                    put("descripcion", JsonPrimitive(p.descripcion))
                    put("tituloOperacion", JsonPrimitive(p.titulo))
                })
            }
        }
        return RespuestaServidor.exito(lista.toString())
    }
}
