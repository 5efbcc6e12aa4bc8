/*
 * Part of the SAMF server stand-in (see SamfServidor): service payments (telephone, electricity,
 * TV, internet, SAREN forms). The bank keeps what each service contract owes (EstadoSamf.deudas);
 * a debt query answers it as the app's debt parser reads it (<TipoPago>), and a payment takes the
 * amount from the customer's account and off the contract's debt. Fields are read at the positions
 * SamfOperationsGateway writes them: the method code, 13 common fields, then the operation's own.
 */
package samfserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What a service contract owes: overdue and current amounts, with the codes and dates of each. */
class DeudaContrato(var vencida: BigDecimal, var vigente: BigDecimal, val fechaVencida: String = "01/11/2026", val fechaVigente: String = "01/12/2026") {
    val total: BigDecimal get() = vencida + vigente

    /** Pays [monto]: the overdue debt first, then the current one. */
    fun abonar(monto: BigDecimal) {
        val aVencida = monto.min(vencida)
        vencida -= aVencida
        vigente = (vigente - (monto - aVencida)).max(BigDecimal.ZERO)
    }
}

/** A SAREN form: who issued it (the registry office), when (ISO date). */
class PlanillaSarenEmitida(val nombre: String, val identidad: String, val fechaEmision: String)

/** An optional service of a customer in one currency (foreign-currency banking), on or off. */
class ServicioOpcional(val id: String, val nombre: String, var habilitado: Boolean, val titulo: String, val descripcion: String, val moneda: String = "USD")

object ManejadorServicios {
    private const val CAMPOS_COMUNES = 13

    /** The payment codes of the services, whose directory entries are phone or contract numbers. */
    val metodosPago = setOf("PSMN", "PSTV", "PSFR", "PMVT", "PSML", "PSEL", "PSFP", "PSMP", "PSMR", "PSTP", "DGPR", "DGPP", "PSVM", "PNTU", "PINR", "PINP", "PSAR")

    /** The operation's own field [n] (0 = the first after the common block). */
    private fun PeticionSamf.campo(n: Int) = campos.getOrElse(CAMPOS_COMUNES + 1 + n) { "" }

    /** An amount as the app's debt parser reads it (es-VE: "1.234,56"). */
    private fun texto(monto: BigDecimal) =
        DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.forLanguageTag("es-VE"))).format(monto.setScale(2, RoundingMode.HALF_UP))

    private fun tipoPago(deuda: DeudaContrato) = "<TipoPago>" +
        "<MontoVencido codigo=\"V\" fecha=\"${deuda.fechaVencida}\">${texto(deuda.vencida)}</MontoVencido>" +
        "<MontoVigente codigo=\"A\" fecha=\"${deuda.fechaVigente}\">${texto(deuda.vigente)}</MontoVigente>" +
        "<MontoTotal codigo=\"T\" fecha=\"${deuda.fechaVigente}\">${texto(deuda.total)}</MontoTotal></TipoPago>"

    private fun consultar(estado: EstadoSamf, peticion: PeticionSamf, metodo: String, contrato: String): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        if (contrato.isBlank()) return RespuestaServidor.error("E50", "Indique el número del servicio.")
        val deuda = estado.deudas["$metodo:$contrato"]
            ?: return RespuestaServidor.error("E51", "El número $contrato no está registrado en el servicio.")
        return RespuestaServidor.exito(tipoPago(deuda))
    }

    /** CSCV (CANTV): the phone number (area code and number) whose debt is asked. */
    fun consultarDeudaCantv(estado: EstadoSamf, peticion: PeticionSamf) = consultar(estado, peticion, "PMVT", peticion.campo(0))

    /** CSRV: identification, the contract, the service's payment code. Digitel postpaid answers its JSON. */
    fun consultarDeuda(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val respuesta = consultar(estado, peticion, peticion.campo(2), peticion.campo(1))
        val deuda = estado.deudas["${peticion.campo(2)}:${peticion.campo(1)}"]
        if (peticion.campo(2) != "DGPP" || deuda == null) return respuesta
        return RespuestaServidor.exito(
            "{\"MontoVencido\":\"${texto(deuda.vencida)}\",\"MontoVigente\":\"${texto(deuda.vigente)}\"," +
                "\"MontoTotal\":\"${texto(deuda.total)}\",\"MensajeSaldoCero\":\"La línea ${peticion.campo(1)} no tiene deuda pendiente.\"}"
        )
    }

    /**
     * CINT (Inter): the subscriber code. Answers the plan it has (a postpaid one, PINP, with its
     * monthly rent owed; a prepaid one, PINR) as the app's DeudaFetcher reads it.
     */
    fun consultarPlanInter(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val codigo = peticion.campo(0)
        estado.deudas["PINP:$codigo"]?.let { return RespuestaServidor.exito("<Servicio>POS</Servicio><RentaMensual>${it.total.toPlainString()}</RentaMensual>") }
        if ("PINR:$codigo" in estado.deudas) return RespuestaServidor.exito("<Servicio>PRE</Servicio>")
        return RespuestaServidor.error("E51", "El código $codigo no está registrado en el servicio.")
    }

    /** CSAR: the SAREN form's number. Answers its issuer, date and the amount it still owes. */
    fun consultarPlanilla(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val numero = peticion.campo(0)
        val planilla = estado.planillasSaren[numero] ?: return RespuestaServidor.error("E54", "La planilla $numero no existe.")
        val deuda = estado.deudas["PSAR:$numero"]
        if (deuda == null || deuda.total.signum() == 0) return RespuestaServidor.error("E55", "La planilla $numero ya fue pagada.")
        return RespuestaServidor.exito(
            "<Nombre>${planilla.nombre}</Nombre><FechaEmision>${planilla.fechaEmision}</FechaEmision>" +
                "<Monto>${deuda.total.setScale(2, RoundingMode.HALF_UP).toPlainString()}</Monto><Identidad>${planilla.identidad}</Identidad>"
        )
    }

    /** PSAR: a payment (as [pagar] reads it) that names the form's issuer and its date (yyyyMMdd) in fields 8 and 9. */
    fun pagarPlanilla(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val planilla = estado.planillasSaren[peticion.campo(1)]
        if (planilla == null || planilla.nombre != peticion.campo(8) || planilla.fechaEmision.replace("-", "") != peticion.campo(9))
            return RespuestaServidor.error("E54", "La planilla indicada no existe.")
        val monto = peticion.campo(5).toBigDecimalOrNull()
        if (monto == null || estado.deudas["PSAR:${peticion.campo(1)}"]?.total?.compareTo(monto) != 0)
            return RespuestaServidor.error("E33", "El monto no es el de la planilla.")
        return pagar(estado, peticion)
    }

    /**
     * CSTV: the SimpleTV card. Answers its balance (what it owes, as [DeudaContrato] under
     * "PSTV:card"), the monthly rent (its current amount) and the days the balance still covers.
     */
    fun consultarSimpleTV(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val tarjeta = peticion.campo(0)
        val deuda = estado.deudas["PSTV:$tarjeta"] ?: return RespuestaServidor.error("E51", "La tarjeta $tarjeta no está registrada en el servicio.")
        return RespuestaServidor.exito(
            "<SaldoActual>${deuda.total.setScale(2, RoundingMode.HALF_UP).toPlainString()}</SaldoActual>" +
                "<RentaMensual>${deuda.vigente.setScale(2, RoundingMode.HALF_UP).toPlainString()}</RentaMensual>" +
                "<DiasDisponibles>${if (deuda.vencida.signum() > 0) 0 else 30}</DiasDisponibles>"
        )
    }

    /** LSER: the customer's optional services in the currency asked (field 0), as the app's Servicio JSON. */
    fun listarServicios(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val servicios = estado.serviciosOpcionales[cliente.username].orEmpty().filter { it.moneda == peticion.campo(0) }
        if (servicios.isEmpty()) return RespuestaServidor.error("E56", "No tiene servicios disponibles en esta moneda.")
        return RespuestaServidor.exito("{\"servicios\":[" + servicios.joinToString(",") {
            "{\"id\":\"${it.id}\",\"nombre\":\"${it.nombre}\",\"habilitado\":${it.habilitado},\"titulo\":\"${it.titulo}\",\"descripcion\":\"${it.descripcion}\"}"
        } + "]}")
    }

    /** MSER: currency, the service's id, "A" (on) or "I" (off). */
    fun modificarServicio(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val servicio = estado.serviciosOpcionales[cliente.username].orEmpty().firstOrNull { it.id == peticion.campo(1) && it.moneda == peticion.campo(0) }
            ?: return RespuestaServidor.error("E57", "El servicio no existe.")
        if (peticion.campo(2) !in setOf("A", "I")) return RespuestaServidor.error("E58", "Estado de servicio no válido.")
        servicio.habilitado = peticion.campo(2) == "A"
        return RespuestaServidor.exito("<Servicio><Id>${servicio.id}</Id><Estado>${peticion.campo(2)}</Estado></Servicio>")
    }

    /**
     * CNTU (Netuno): the holder's identification. Answers each Netuno account of the holder (what
     * it owes is under "PNTU:account") as the app's CompanionCuentaNetuno reads it.
     */
    fun consultarCuentasNetuno(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val cuentas = estado.cuentasNetuno[peticion.campo(0)].orEmpty()
        if (cuentas.isEmpty()) return RespuestaServidor.error("E51", "La identificación ${peticion.campo(0)} no tiene cuentas Netuno.")
        return RespuestaServidor.exito(cuentas.joinToString("") { (contrato, descripcion) ->
            val deuda = estado.deudas["PNTU:$contrato"]?.total ?: BigDecimal.ZERO
            "<cuenta><DeudaTotal>${deuda.setScale(2, RoundingMode.HALF_UP).toPlainString()}</DeudaTotal><Descripcion>$descripcion</Descripcion><contrato>$contrato</contrato></cuenta>"
        })
    }

    /** LPPS: the amounts the prepaid service (its payment code) recharges. */
    fun listarMontos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val montos = estado.montosRecarga[peticion.campo(0)]
            ?: return RespuestaServidor.error("E53", "El servicio no ofrece recargas.")
        return RespuestaServidor.exito("<MontosPermitidos>" + montos.joinToString("") { "<monto>${texto(it)}</monto>" } + "</MontosPermitidos>")
    }

    /**
     * CDPR (Digitel recharge detail): identification, the line, "DGPR", description, origin account
     * number and type, amount. The line must be the service's, the amount one it recharges.
     */
    fun verificarRecarga(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val linea = peticion.campo(1)
        if ("DGPR:$linea" !in estado.deudas) return RespuestaServidor.error("E51", "El número $linea no está registrado en el servicio.")
        val monto = peticion.campo(6).toBigDecimalOrNull()
        if (monto == null || estado.montosRecarga["DGPR"].orEmpty().none { it.compareTo(monto) == 0 })
            return RespuestaServidor.error("E33", "El monto de la recarga no es válido.")
        val origen = estado.cuentas[cliente.username].orEmpty().firstOrNull { it.numero == peticion.campo(4) }
            ?: return RespuestaServidor.error("E30", "La cuenta origen no pertenece al cliente.")
        if (origen.disponible < monto) return RespuestaServidor.error("E36", "Saldo insuficiente.")
        return RespuestaServidor.exito("{\"numero\":\"$linea\",\"monto\":\"${texto(monto)}\"}")
    }

    /**
     * A service payment (PMVT, PSRV, ...): identification, the contract, description, origin account
     * number and type, amount, the service's payment code. The account pays the contract's debt.
     */
    fun pagar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val metodo = peticion.campo(6)
        val contrato = peticion.campo(1)
        val deuda = estado.deudas["$metodo:$contrato"]
            ?: return RespuestaServidor.error("E51", "El número $contrato no está registrado en el servicio.")
        val origen = estado.cuentas[cliente.username].orEmpty().firstOrNull { it.numero == peticion.campo(3) }
            ?: return RespuestaServidor.error("E30", "La cuenta origen no pertenece al cliente.")
        val textoMonto = peticion.campo(5)
        val monto = textoMonto.toBigDecimalOrNull()
        // The token signed the amount: a message with another amount is not the one the customer approved.
        if (monto == null || monto.signum() <= 0 || textoMonto !in peticion.firma["parametrosOtp"].orEmpty().split(":"))
            return RespuestaServidor.error("E33", "El monto de la operación no es válido.")
        if (origen.disponible < monto) return RespuestaServidor.error("E36", "Saldo insuficiente.")
        // PSRV of electricity, PSTV and PNTU name the debt they pay by its code and date (fields 8
        // and 9); Inter sends its plan's code there, a recharge (DGPR) and a SAREN form (PSAR) other data.
        val fechaDeuda = mapOf("V" to deuda.fechaVencida, "A" to deuda.fechaVigente, "T" to deuda.fechaVigente)
        if (peticion.campo(8) in fechaDeuda && fechaDeuda[peticion.campo(8)] != peticion.campo(9))
            return RespuestaServidor.error("E52", "La deuda indicada no corresponde al contrato.")
        origen.disponible -= monto
        deuda.abonar(monto)
        val operacion = OperacionBancaria(
            cliente.username, peticion.servicio, metodo, (estado.operaciones.size + 100001L).toString(), estado.reloj(), monto, origen,
            Cuenta("$metodo-$contrato", "Pago de servicio", BigDecimal.ZERO), cliente.identificacion, contrato, peticion.campo(2),
        )
        estado.operaciones += operacion
        return RespuestaServidor.exito(
            "<TrnId>${operacion.referencia}</TrnId><fechaHora>${SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(Date(operacion.fecha))}</fechaHora>"
        )
    }
}
