/*
 * Part of the SAMF server stand-in (see SamfServidor): immediate charges (cobros) to a debtor at
 * another bank. The debtor's bank is not held here: it approves a charge directly, or by the
 * authorization code it gives its customer (sent as a text message to the debtor's phone). An
 * approved charge credits the customer's account and is recorded with its reference.
 */
package samfserver

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import samfserver.ManejadorBancaMovil.campo

/** A code the debtor's bank gave for a charge (COEX), waiting for the charge that uses it. */
class AutorizacionCobro(val username: String, val codigo: String, val monto: BigDecimal, val origen: String)

object ManejadorCobros {
    private const val CODIGO_BANCO = "0134"

    /** The debtor's bank of a request (field 7), when it takes immediate operations. */
    private fun bancoDeudor(estado: EstadoSamf, peticion: PeticionSamf) =
        estado.pagoMovil.bancos.firstOrNull { it.codigo == peticion.campo(7) && it.codigo != CODIGO_BANCO && it.responde }

    /**
     * COEX: the charge's fields (account to credit and its type, debtor's identification, debtor's
     * account or phone, amount, description, debtor's name, bank code and name, customer's name,
     * method, code, approval method). The debtor's bank sends its customer a code and answers the
     * reference of the request.
     */
    fun solicitarAutorizacion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        bancoDeudor(estado, peticion) ?: return RespuestaServidor.error("E06", "Banco no disponible")
        val monto = peticion.campo(4).toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            ?: return RespuestaServidor.error("E33", "El monto de la operación no es válido.")
        val referencia = (estado.operaciones.size + estado.autorizacionesCobro.size + 500001L).toString()
        val codigo = (100000 + (referencia.toLong() * 7919 + estado.reloj()) % 900000).toString()
        estado.autorizacionesCobro[referencia] = AutorizacionCobro(cliente.username, codigo, monto, peticion.campo(3))
        estado.mensajesSms += peticion.campo(3) to "Su código para autorizar el cobro de ${cliente.nombreCompleto} por Bs. ${monto.toPlainString()} es $codigo"
        return RespuestaServidor.exito("<TrnId>$referencia</TrnId>")
    }

    /**
     * DIBM: the same fields as COEX, then the IP and the reference of the authorization. With
     * DIRECT the debtor's bank approves; with CODAUT the code must be the one it gave for that
     * reference, amount and debtor. The amount goes to the customer's account.
     */
    fun cobrar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val banco = bancoDeudor(estado, peticion) ?: return RespuestaServidor.error("E06", "Banco no disponible")
        val destino = estado.cuentas[cliente.username].orEmpty().firstOrNull { it.numero == peticion.campo(0) }
            ?: return RespuestaServidor.error("E30", "La cuenta a acreditar no pertenece al cliente.")
        val textoMonto = peticion.campo(4)
        val monto = textoMonto.toBigDecimalOrNull()
        if (monto == null || monto.signum() <= 0 || textoMonto !in peticion.firma["parametrosOtp"].orEmpty().split(":"))
            return RespuestaServidor.error("E33", "El monto de la operación no es válido.")
        val limite = estado.limites.firstOrNull { it.codigo == "DIBM" }
        if (limite != null && (monto < limite.minimo || monto > limite.maximoJuridico))
            return RespuestaServidor.error("E35", "El monto excede los límites de la operación.")
        if (peticion.campo(12) == "CODAUT") {
            val autorizacion = estado.autorizacionesCobro[peticion.campo(14)]
            if (autorizacion == null || autorizacion.username != cliente.username || autorizacion.codigo != peticion.campo(11) ||
                autorizacion.monto.compareTo(monto) != 0 || autorizacion.origen != peticion.campo(3))
                return RespuestaServidor.error("E52", "El código de autorización no es válido.")
            estado.autorizacionesCobro.remove(peticion.campo(14))
        }
        destino.disponible += monto
        val operacion = OperacionBancaria(
            cliente.username, peticion.servicio, "DIBM", (estado.operaciones.size + 100001L).toString(), estado.reloj(),
            monto, Cuenta(peticion.campo(3), "Cuenta ${banco.nombre}", BigDecimal.ZERO), destino, peticion.campo(2), peticion.campo(6), peticion.campo(5),
            DatosCobro(peticion.campo(10), peticion.campo(12), banco.codigo),
        )
        estado.operaciones += operacion
        val fecha = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(Date(operacion.fecha))
        return RespuestaServidor.exito("<TrnId>${operacion.referencia}</TrnId><fechaHora>$fecha</fechaHora>")
    }
}
