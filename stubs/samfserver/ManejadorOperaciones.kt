/*
 * Part of the SAMF server stand-in (see SamfServidor): the Banesco Pagos receipts (CRBP). The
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

object ManejadorOperaciones {
    private const val CAMPOS_COMUNES = 11

    /** CRBP (BMN): the customer's Banesco Pagos receipts of a period (field 2: yyyyMM or yyyyMMdd). */
    fun consultarRecibosBanescoPagos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val username = peticion.firma["username"]
        if (username == null || !estado.firmaValida(peticion) || estado.sesiones[username] != peticion.firma["licencia"])
            return RespuestaServidor.error("C01", "Su sesión fue cerrada.")
        val periodo = peticion.campos.getOrElse(CAMPOS_COMUNES + 3) { "" }
        val lista = buildJsonArray {
            for (p in estado.pagosBanescoPagos) {
                if (p.username != username || !SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(p.fecha)).startsWith(periodo)) continue
                add(buildJsonObject {
                    put("referencia", JsonPrimitive(p.referencia))
                    put("fechaHora", JsonPrimitive(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(p.fecha))))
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
