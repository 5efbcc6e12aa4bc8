/*
 * Part of the SAMF server stand-in (see SamfServidor): card payments to other banks and the list
 * of banks that take immediate operations. A card of another bank is not held here: the payment
 * leaves the customer's account for that bank and is recorded with its reference.
 */
package samfserver

import java.math.BigDecimal
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import samfserver.ManejadorBancaMovil.campo

object ManejadorTarjetas {
    /** The bank's own code: its cards are paid with PTTB, not listed among the other banks. */
    const val CODIGO_BANCO = "0134"

    /**
     * LBOI: the other banks that take immediate operations (package in field 2: TIOBC for
     * transfers and card payments, CIOBT for charges), as the JSON list the app decodes; a bank
     * that does not answer takes none.
     */
    fun listarInstrumentos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val lista = buildJsonArray {
            for (banco in estado.pagoMovil.bancos) {
                if (banco.codigo == CODIGO_BANCO) continue
                add(buildJsonObject {
                    put("codBan", JsonPrimitive(banco.codigo))
                    put("nomBan", JsonPrimitive(banco.nombre))
                    put("CNTA", JsonPrimitive(banco.responde))
                    // by phone too: transfers (CIBM) and charges go to a phone; card payments pick by account
                    put("CELE", JsonPrimitive(banco.responde))
                })
            }
        }
        return RespuestaServidor.exito(lista.toString())
    }

    /**
     * PTIO (PTMO for the customer's own card, PTTO for a third party's): origin number and type,
     * card number and type, holder's identification and name, amount, description, bank code and
     * name. The bank must take immediate operations.
     */
    fun pagarTarjetaOtroBanco(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val banco = estado.pagoMovil.bancos.firstOrNull { it.codigo == peticion.campo(8) && it.codigo != CODIGO_BANCO && it.responde }
            ?: return RespuestaServidor.error("E06", "Banco no disponible")
        val tarjeta = Cuenta(peticion.campo(2), "Tarjeta ${banco.nombre}", BigDecimal.ZERO)
        return ManejadorBancaMovil.transferir(estado, peticion, cliente, peticion.campo(0), tarjeta, peticion.campo(6), peticion.campo(7), peticion.campo(4), peticion.campo(5))
    }

    /**
     * RTPR (BME): the customer's foreign-currency account (number, product), identification, own
     * prepaid card, amount, description and name. The card is topped up from the account, in the
     * currency both hold, within the top-up's limits.
     */
    fun recargarPrepagada(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val origen = estado.cuentas[cliente.username].orEmpty().firstOrNull { it.numero == peticion.campo(0) }
            ?: return RespuestaServidor.error("E30", "La cuenta origen no pertenece al cliente.")
        val tarjeta = estado.prepagadas[cliente.username].orEmpty().firstOrNull { it.numero == peticion.campo(3) }
            ?: return RespuestaServidor.error("E31", "La tarjeta no pertenece al titular.")
        val monto = peticion.campo(4).toBigDecimalOrNull()
        // The token signed the amount without its decimal point.
        if (monto == null || monto.signum() <= 0 || peticion.campo(4).replace(".", "") !in peticion.firma["parametrosOtp"].orEmpty().split(":"))
            return RespuestaServidor.error("E33", "El monto de la operación no es válido.")
        if (origen.moneda != tarjeta.moneda) return RespuestaServidor.error("E34", "Las cuentas de la operación no son válidas.")
        val limite = estado.limites.firstOrNull { it.codigo == "RTPR" && it.moneda == tarjeta.moneda }
        if (limite != null && (monto < limite.minimo || monto > limite.maximoNatural))
            return RespuestaServidor.error("E35", "El monto excede los límites de la operación.")
        if (origen.disponible < monto) return RespuestaServidor.error("E36", "Saldo insuficiente.")
        origen.disponible -= monto
        tarjeta.saldo += monto
        val operacion = OperacionBancaria(
            cliente.username, peticion.servicio, "RTPR", (estado.operaciones.size + 100001L).toString(), estado.reloj(), monto, origen,
            Cuenta(tarjeta.numero, tarjeta.descripcion, tarjeta.saldo, tarjeta.moneda), peticion.campo(2), peticion.campo(6), peticion.campo(5),
        )
        estado.operaciones += operacion
        val fecha = java.text.SimpleDateFormat("dd/MM/yyyy hh:mm a", java.util.Locale.US).format(java.util.Date(operacion.fecha))
        return RespuestaServidor.exito("<TrnId>${operacion.referencia}</TrnId><fechaHora>$fecha</fechaHora>")
    }
}
