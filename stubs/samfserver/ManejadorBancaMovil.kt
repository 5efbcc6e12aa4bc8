/*
 * Part of the SAMF server stand-in (see SamfServidor): the banking operations of the national (BMN)
 * and foreign-currency (BME) gateways. A request must come signed from the device its customer's
 * session is open on; a transfer moves money between the accounts the bank keeps and is recorded
 * with its reference, which the operations query and the status query then show. Fields are read
 * at the positions SamfOperationsGateway and ExtranjeraRequests write them ("|" fields, the method
 * code first, then the common block of 11 fields).
 */
package samfserver

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

/** An operation the bank carried out for [username]; [servicio] is BMN or BME. */
class OperacionBancaria(
    val username: String,
    val servicio: String,
    val tipo: String,
    val referencia: String,
    val fecha: Long,
    val monto: BigDecimal,
    val origen: Cuenta,
    val destino: Cuenta,
    val identificacionDestino: String,
    val nombreBeneficiario: String,
    val concepto: String,
    /** What an exchange or a charge adds to the operation (ManejadorOperaciones.kt). */
    val adicional: DatosOperacion? = null,
    /** E done, P in process, R refused. */
    val estatus: String = "E",
)

/** A credit card: [cuenta] holds its number and the credit still available; what is owed is [limite] less that. */
class TarjetaCredito(val cuenta: Cuenta, val limite: BigDecimal) {
    val deuda: BigDecimal get() = limite - cuenta.disponible
}

/** A message of the bank to a customer; [tipo] is the category as the app names it ("Operaciones", ...). */
class NotificacionBanco(val id: String, val tipo: String, val titulo: String, val cuerpo: String, val fecha: Long) {
    var leida = false
}

/** A beneficiary in a customer's directory of [servicio] (BMN or BME), for operations of [metodo]. */
class EntradaDirectorio(
    val servicio: String,
    val metodo: String,
    val alias: String,
    val cedula: String,
    val nombre: String,
    val identificador: String,
    val codigoBanco: String,
    val moneda: String,
)

object ManejadorBancaMovil {
    private const val CAMPOS_COMUNES = 11

    internal val sesionCerrada get() = RespuestaServidor.error("C01", "Su sesión fue cerrada.")

    /** The same code of another service (mobile payment's COPS and CEOD) is that part's handler's to answer. */
    private fun noDisponible(peticion: PeticionSamf) =
        RespuestaServidor.error("E98", "Operación ${peticion.metodo} no disponible para ${peticion.servicio}")

    /** The customer of a signed request whose session is open on the requesting device. */
    internal fun clienteFirmado(estado: EstadoSamf, peticion: PeticionSamf): Cliente? {
        // The token names the device's own customer; a guest who logged in on the device is named
        // by the message's username, the session's user.
        val username = peticion.campos.getOrNull(1)?.takeIf { it in estado.clientes } ?: peticion.firma["username"] ?: return null
        if (!estado.firmaValida(peticion)) return null
        return estado.clientes[username]?.takeIf { estado.sesiones[username] == peticion.firma["licencia"] }
    }

    /** The operation's own field [n] (0 = the first after the common block). */
    internal fun PeticionSamf.campo(n: Int) = campos.getOrElse(CAMPOS_COMUNES + 1 + n) { "" }

    private fun cuentaDe(estado: EstadoSamf, username: String, numero: String) =
        estado.cuentas[username].orEmpty().firstOrNull { it.numero == numero }

    private fun fecha(estado: EstadoSamf, patron: String, ms: Long = estado.reloj()) =
        SimpleDateFormat(patron, Locale.US).apply { timeZone = ZONA_BANCO }.format(Date(ms))

    /** TMTB: origin number and type, destination number and type, amount, description. */
    fun transferirPropias(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val destino = cuentaDe(estado, cliente.username, peticion.campo(2))
            ?: return RespuestaServidor.error("E31", "La cuenta destino no pertenece al titular.")
        return transferir(estado, peticion, cliente, peticion.campo(0), destino, peticion.campo(4), peticion.campo(5), cliente.identificacion, cliente.nombreCompleto)
    }

    /** TTBA (BMN): origin number and type, beneficiary's identification, destination number, amount, description, beneficiary's name. */
    fun transferirTerceros(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        if (peticion.servicio == "BME") return ManejadorTransferencias.transferirTercerosMonedaExtranjera(estado, peticion)
        if (peticion.servicio != "BMN") return noDisponible(peticion)
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val identificacion = peticion.campo(2)
        val destino = estado.clientes.values.filter { it.identificacion == identificacion }
            .firstNotNullOfOrNull { cuentaDe(estado, it.username, peticion.campo(3)) }
            ?: return RespuestaServidor.error("E32", "La cuenta destino no corresponde a la cédula indicada.")
        return transferir(estado, peticion, cliente, peticion.campo(0), destino, peticion.campo(4), peticion.campo(5), identificacion, peticion.campo(6))
    }

    internal fun transferir(
        estado: EstadoSamf, peticion: PeticionSamf, cliente: Cliente, numeroOrigen: String, destino: Cuenta,
        textoMonto: String, concepto: String, identificacionDestino: String, nombreBeneficiario: String,
    ): RespuestaServidor {
        val origen = cuentaDe(estado, cliente.username, numeroOrigen)
            ?: return RespuestaServidor.error("E30", "La cuenta origen no pertenece al cliente.")
        val monto = textoMonto.toBigDecimalOrNull()
        // The token signed the amount (foreign-currency requests without the point): a message with
        // another amount is not the one the customer approved.
        val firmados = peticion.firma["parametrosOtp"].orEmpty().split(":")
        if (monto == null || monto.signum() <= 0 || (textoMonto !in firmados && textoMonto.replace(".", "") !in firmados))
            return RespuestaServidor.error("E33", "El monto de la operación no es válido.")
        if (origen.numero == destino.numero || origen.moneda != destino.moneda)
            return RespuestaServidor.error("E34", "Las cuentas de la operación no son válidas.")
        val limite = estado.limites.firstOrNull { it.codigo == (peticion.firma["metodo"] ?: peticion.metodo) && it.moneda == origen.moneda }
        if (limite != null && (monto < limite.minimo || monto > limite.maximoNatural))
            return RespuestaServidor.error("E35", "El monto excede los límites de la operación.")
        if (origen.disponible < monto) return RespuestaServidor.error("E36", "Saldo insuficiente.")
        origen.disponible -= monto
        destino.disponible += monto
        val operacion = OperacionBancaria(
            cliente.username, peticion.servicio, peticion.firma["metodo"] ?: peticion.metodo, (estado.operaciones.size + 100001L).toString(), estado.reloj(),
            monto, origen, destino, identificacionDestino, nombreBeneficiario, concepto,
        )
        estado.operaciones += operacion
        estado.notificaciones.getOrPut(cliente.username) { mutableListOf() } += NotificacionBanco(
            "${estado.notificaciones.values.sumOf { it.size } + 1}", "Operaciones", "Transferencia realizada",
            "Transferencia de ${origen.moneda} ${monto.toPlainString()} a $nombreBeneficiario, referencia ${operacion.referencia}.", operacion.fecha,
        )
        return RespuestaServidor.exito(
            "<TrnId>${operacion.referencia}</TrnId><fechaHora>${fecha(estado, "dd/MM/yyyy hh:mm a", operacion.fecha)}</fechaHora>"
        )
    }

    /**
     * PTTB (PTMB for the customer's own card): origin number and type, card number and type, the
     * card holder's identification and name, amount, description. The account pays what the card owes.
     */
    fun pagarTarjeta(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        // The customer's own cards first: customers may share an identification type and number.
        val tarjeta = (listOf(cliente) + estado.clientes.values).filter { it.identificacion == peticion.campo(4) }
            .firstNotNullOfOrNull { titular -> estado.tarjetas[titular.username].orEmpty().firstOrNull { it.cuenta.numero == peticion.campo(2) } }
            ?: return RespuestaServidor.error("E37", "La tarjeta no corresponde a la cédula indicada.")
        if ((peticion.campo(6).toBigDecimalOrNull() ?: BigDecimal.ZERO) > tarjeta.deuda)
            return RespuestaServidor.error("E38", "El monto excede la deuda de la tarjeta.")
        return transferir(estado, peticion, cliente, peticion.campo(0), tarjeta.cuenta, peticion.campo(6), peticion.campo(7), peticion.campo(4), peticion.campo(5))
    }

    /**
     * BVCC: the holder of an account. BMN: identification and account number (fields 3, 4 after
     * username and ip); BME: identification and a currency the holder keeps an account in.
     */
    fun consultarTitular(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        clienteFirmado(estado, peticion) ?: return sesionCerrada
        val (identificacion, cuentaOMoneda) = peticion.campos.drop(3)
        val titular = estado.clientes.values.firstOrNull { cliente ->
            cliente.identificacion == identificacion && estado.cuentas[cliente.username].orEmpty().any {
                if (peticion.servicio == "BME") it.moneda == cuentaOMoneda else it.numero == cuentaOMoneda
            }
        } ?: return RespuestaServidor.error("E40", "No se encontró una cuenta para la cédula indicada.")
        return RespuestaServidor.exito("<cliente>${titular.nombreCompleto}</cliente>")
    }

    /** COPS: the customer's operations of a service (field 0) in a period (field 2: yyyyMM or yyyyMMdd). */
    fun consultarOperaciones(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        if (peticion.servicio == "P2P") return ManejadorPagoMovil.listarOperaciones(estado, peticion)
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val servicio = peticion.campo(0)
        val periodo = peticion.campo(2)
        val texto = buildString {
            append("<Operaciones tipo=\"$servicio\">")
            for (o in estado.operaciones) {
                if (o.username != cliente.username || o.servicio != servicio || !fecha(estado, "yyyyMMdd", o.fecha).startsWith(periodo)) continue
                append(ManejadorOperaciones.operacion(estado, o, fecha(estado, "dd/MM/yyyy hh:mm a", o.fecha)))
            }
            append("</Operaciones>")
        }
        return RespuestaServidor.exito(texto)
    }

    /** CEOD: the status of the customer's operation with the reference in field 3. */
    fun consultarEstado(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        if (peticion.servicio == "P2P") return noDisponible(peticion)
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        estado.operaciones.firstOrNull { it.username == cliente.username && it.referencia == peticion.campo(3) }
            ?: return RespuestaServidor.error("E41", "No se encontró la operación.")
        return RespuestaServidor.exito("<Estatus>E</Estatus>")
    }

    /**
     * MPRC: an account or credit card of the customer (field 0) with its balances and the movements of a period
     * (field 2: yyyyMM), each operation that took money out of it or brought money in.
     */
    fun consultarProducto(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val tarjeta = estado.tarjetas[cliente.username].orEmpty().firstOrNull { it.cuenta.numero == peticion.campo(0) }
        // A foreign-currency account comes as the app's key of it: number-code*currency.
        val cuenta = tarjeta?.cuenta ?: cuentaDe(estado, cliente.username, peticion.campo(0).substringBefore('-'))
            ?: return RespuestaServidor.error("E30", "La cuenta no pertenece al cliente.")
        // A card's movements go in "transacciones", an account's in "transacciones_pasadas".
        val lista = if (tarjeta != null) "transacciones" else "transacciones_pasadas"
        val texto = buildString {
            if (tarjeta != null) {
                append("<SaldoActual>${tarjeta.deuda.toPlainString()}</SaldoActual><LimiteCredito>${tarjeta.limite.toPlainString()}</LimiteCredito>")
                append("<CreditoDisponible>${cuenta.disponible.toPlainString()}</CreditoDisponible>")
            } else {
                append("<CtaDisp>${cuenta.disponible.toPlainString()}</CtaDisp><CtaBlocked>0</CtaBlocked><CtaDiferido>0</CtaDiferido>")
            }
            append("<$lista>")
            for (o in estado.operaciones) {
                val signo = when (cuenta) {
                    o.origen -> "-"
                    o.destino -> "+"
                    else -> continue
                }
                if (!fecha(estado, "yyyyMM", o.fecha).startsWith(peticion.campo(2))) continue
                append("<transaccion><numero>${o.referencia}</numero><tipo>$signo</tipo><monto>${o.monto.toPlainString()}</monto>")
                append("<fecha>${fecha(estado, "dd/MM/yyyy", o.fecha)}</fecha><hora>${fecha(estado, "hh:mm a", o.fecha)}</hora><motivo>${o.concepto}</motivo></transaccion>")
            }
            append("</$lista>")
        }
        return RespuestaServidor.exito(texto)
    }

    /**
     * CRPT: a new beneficiary (fields: directory method, alias, identification, name, account /
     * card / phone, bank code, card type; BME: currency code in place of the account).
     */
    fun registrarBeneficiario(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val identificador = peticion.campo(4)
        // The token signed the identifier: a message with another one is not what the customer approved.
        if (identificador !in peticion.firma["parametrosOtp"].orEmpty().split(":"))
            return RespuestaServidor.error("E33", "Los datos del beneficiario no son válidos.")
        val directorio = estado.directorio.getOrPut(cliente.username) { mutableListOf() }
        val alias = peticion.campo(1)
        if (alias.isBlank() || directorio.any { it.servicio == peticion.servicio && it.alias == alias })
            return RespuestaServidor.error("E42", "Ya existe un beneficiario con ese alias.")
        val moneda = if (peticion.servicio == "BME" && identificador.length == 3) identificador else "VES"
        directorio += EntradaDirectorio(
            peticion.servicio, peticion.campo(0), alias, peticion.campo(2), peticion.campo(3), identificador, peticion.campo(5), moneda,
        )
        return RespuestaServidor.exito("<alias>$alias</alias>")
    }

    /** EDIR: takes the beneficiary with the alias in field 1 out of the directory of the method in field 0. */
    fun eliminarBeneficiario(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val quitado = estado.directorio[cliente.username]?.removeAll {
            it.servicio == peticion.servicio && it.metodo == peticion.campo(0) && it.alias == peticion.campo(1)
        }
        if (quitado != true) return RespuestaServidor.error("E43", "No se encontró el beneficiario.")
        return RespuestaServidor.exito("<alias>${peticion.campo(1)}</alias>")
    }

    /** LDIR: the customer's beneficiaries for the operations of the method in field 0. */
    fun listarDirectorio(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        // The entries go in one element, so that an empty directory is still an answer with a text.
        val texto = buildString {
            append("<Directorios>")
            for (b in estado.directorio[cliente.username].orEmpty()) {
                if (b.servicio != peticion.servicio || b.metodo != peticion.campo(0)) continue
                val banco = estado.pagoMovil.bancos.firstOrNull { it.codigo == b.codigoBanco }?.nombre.orEmpty()
                append("<Directorio alias=\"${b.alias}\"><Beneficiario>${b.nombre}</Beneficiario><Cedula>${b.cedula}</Cedula>")
                // A card payment's beneficiary is a card (cards part).
                // A service's beneficiary is its phone, contract or card number (services part).
                if (b.metodo in ManejadorServicios.metodosPago) append("<Telefono>${b.identificador}</Telefono><CodTelefono>${b.cedula}</CodTelefono>")
                val etiqueta = if (b.metodo in setOf("PTTB", "PTMO", "PTTO")) "NumTDC" else "NumCuenta"
                append("<$etiqueta>${b.identificador}</$etiqueta><Banco id=\"${b.codigoBanco}\">$banco</Banco><CodigoMoneda>${b.moneda}</CodigoMoneda></Directorio>")
            }
            append("</Directorios>")
        }
        return RespuestaServidor.exito(texto)
    }

    /** LNOT: the customer's messages, as the JSON list of Notificacion the app decodes. */
    fun listarNotificaciones(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val lista = buildJsonArray {
            for (n in estado.notificaciones[cliente.username].orEmpty()) add(buildJsonObject {
                put("id", JsonPrimitive(n.id))
                put("tipo", JsonPrimitive(n.tipo))
                put("titulo", JsonPrimitive(n.titulo))
                put("cuerpo", JsonPrimitive(n.cuerpo))
                put("fechaHora", JsonPrimitive(fecha(estado, "yyyy-MM-dd HH:mm:ss.SSS0000", n.fecha)))
                put("isLeida", JsonPrimitive(n.leida))
            })
        }
        return RespuestaServidor.exito(lista.toString())
    }

    /** MNOL: marks the customer's message with the id in field 0 as read. */
    fun marcarNotificacionLeida(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val notificacion = estado.notificaciones[cliente.username].orEmpty().firstOrNull { it.id == peticion.campo(0) }
            ?: return RespuestaServidor.error("E44", "No se encontró la notificación.")
        notificacion.leida = true
        return RespuestaServidor.exito("<id>${notificacion.id}</id>")
    }
}
