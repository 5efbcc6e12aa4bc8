/*
 * Part of the SAMF server stand-in (see SamfServidor): mobile payment (P2P). Each customer has one
 * bolívar account that mobile payments use, the payment limits and the banks that take part; the
 * parameters are answered from that state, CPPM (V1, XML) logged in and PARPMV (V2, JSON) before.
 */
package samfserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.WeakHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import net.welsarel.samfmobile.SAMFCripto

/** A bank that takes part in mobile payment, and for whom it is open. */
class BancoP2P(val codigo: String, val nombre: String, val personal: Boolean = true, val juridico: Boolean = true, val responde: Boolean = true)

/** A saved payee of a customer. */
class AfiliadoP2P(val alias: String, val telefono: String, val identificacion: String, val banco: String)

/**
 * A mobile payment the bank made: who paid whom, how much, and its reference; one through the
 * clearing house settles at [liquidaEn] (the bank's clock), any other at once.
 */
class PagoP2P(val referencia: String, val username: String, val telefonoDestino: String, val banco: String, val monto: BigDecimal, val concepto: String, val fechaHora: LocalDateTime, val liquidaEn: Long = 0)

class EstadoPagoMovil(private val banco: EstadoSamf? = null) {
    /**
     * Account number and balance of the mobile-payment account of each customer who has no
     * bolívar account at the bank's state (by username).
     */
    val cuentas = mutableMapOf<String, Pair<String, BigDecimal>>()
    val pagos = mutableListOf<PagoP2P>()
    val afiliados = mutableMapOf<String, MutableList<AfiliadoP2P>>()
    /** Banks paid through the clearing house (CCE): their payments settle [demoraCce] ms later. */
    val bancosCce = mutableSetOf<String>()
    var demoraCce = 3_000L
    var minimoNatural = BigDecimal("1.00")
    var maximoNatural = BigDecimal("10000.00")
    var minimoJuridico = BigDecimal("1.00")
    var maximoJuridico = BigDecimal("50000.00")
    /** Share of the maximum that may go out without a challenge before login, in percent. */
    var porcentajeOtrosBancos = BigDecimal("25")
    var porcentajeMismoBanco = BigDecimal("50")
    val bancos = mutableListOf(
        BancoP2P("0134", "Banco SAMF"),
        BancoP2P("0102", "Banco de Venezuela"),
        BancoP2P("0105", "Banco Mercantil"),
        BancoP2P("0108", "Banco Provincial", juridico = false),
    )

    /** The customer's first bolívar account at the bank, the one the products screen shows. */
    private fun cuentaBanco(cliente: Cliente): Cuenta? = banco?.cuentas?.get(cliente.username)?.firstOrNull { it.moneda == "VES" }

    /**
     * The customer's account: the bank's bolívar account, else one opened with [saldoInicial] the
     * first time it is asked for.
     */
    fun cuenta(cliente: Cliente, saldoInicial: BigDecimal = BigDecimal("5000.00")): Pair<String, BigDecimal> =
        cuentaBanco(cliente)?.let { it.numero to it.disponible } ?: cuentas.getOrPut(cliente.username) {
            "0134" + cliente.identificacion.filter(Char::isDigit).padStart(16, '0') to saldoInicial
        }

    /** Sets the balance of the customer's account. */
    fun asentar(cliente: Cliente, saldo: BigDecimal) {
        cuentaBanco(cliente)?.let { it.disponible = saldo } ?: run { cuentas[cliente.username] = cuenta(cliente).first to saldo }
    }
}

private val estadosPagoMovil = WeakHashMap<EstadoSamf, EstadoPagoMovil>()

/** The mobile-payment part of the bank's state. */
val EstadoSamf.pagoMovil: EstadoPagoMovil get() = estadosPagoMovil.getOrPut(this) { EstadoPagoMovil(this) }

object ManejadorPagoMovil {
    private val DESCRIPCIONES_FONDOS = listOf("origen" to "Ahorros propios", "destino" to "Pago a terceros")
    private const val BANCO_PROPIO = "0134"
    private val FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    private val HORA = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Whether a V1 message is signed by an activated device of [username]: the one-time code over
     * the values it lists (joined by ":") at this time step or the one before.
     */
    private fun otpValido(estado: EstadoSamf, username: String, otp: String, valores: String): Boolean {
        val paso = SAMFCripto.pasoActual(estado.reloj())
        return estado.dispositivos.values.any { dispositivo ->
            dispositivo.username == username &&
                (paso - 1..paso).any { SAMFCripto.firma(dispositivo.semilla, it, valores.split(":")) == otp }
        }
    }

    private fun cliente(estado: EstadoSamf, username: String, identificacion: String): Cliente? =
        estado.clientes[username]?.takeIf { it.identificacion == identificacion }

    /** CPPM: username | identification | ip | "" | otp | token type | signed values | version | "S"? */
    fun consultarParametros(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, campos[5], campos[7])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        val p2p = estado.pagoMovil
        val (numero, saldo) = p2p.cuenta(cliente)
        val xml = buildString {
            append("<Datoscuenta><CtaNro>$numero</CtaNro><CtaDisp>${saldo.toPlainString()}</CtaDisp>")
            append("<MontoMinimoTransaccion>${p2p.minimoNatural}</MontoMinimoTransaccion>")
            append("<MontoMinimoTransaccionJuridico>${p2p.minimoJuridico}</MontoMinimoTransaccionJuridico>")
            append("<MontoMaximoTransaccion>${p2p.maximoNatural}</MontoMaximoTransaccion>")
            append("<MontoMaximoTransaccionJuridico>${p2p.maximoJuridico}</MontoMaximoTransaccionJuridico>")
            append("<p2p_porcentaje_pago_rapido>${p2p.porcentajeOtrosBancos}</p2p_porcentaje_pago_rapido>")
            append("<p2p_limite_pago_rapido_mismo_banco>${p2p.porcentajeMismoBanco}</p2p_limite_pago_rapido_mismo_banco>")
            append("</Datoscuenta><PhoneNumP2P>${cliente.telefonoCelular}</PhoneNumP2P><bancos>")
            p2p.bancos.forEach {
                val estatus = { activo: Boolean -> if (activo) "A" else "I" }
                append("<banco codigo=\"${it.codigo}\" statuscodigo=\"${estatus(it.personal)}\" ")
                append("statusjuridico=\"${estatus(it.juridico)}\" statusr=\"${estatus(it.responde)}\">${it.nombre}</banco>")
            }
            append("</bancos>")
            // The customer's foreign-currency accounts may pay too (the bank buys their currency,
            // cotizarVenta); the fund descriptions are the bank's.
            append("<PMPR><Filtros>")
            estado.cuentas[cliente.username].orEmpty().filter { it.moneda != "VES" }.distinctBy { it.producto }.forEach { cuenta ->
                listOf("PN", "PJ").forEach { append("<filtro persona=\"$it\" producto=\"${cuenta.producto}\" emite=\"true\" recibe=\"false\" moneda=\"${cuenta.moneda}\"/>") }
            }
            append("</Filtros><Descripciones><P2P>")
            DESCRIPCIONES_FONDOS.forEach { (tipo, texto) -> append("<desc tipo=\"$tipo\" persona=\"*\">$texto</desc>") }
            append("</P2P></Descripciones></PMPR>")
        }
        val afiliados = p2p.afiliados[cliente.username].orEmpty().joinToString("") {
            "<afiliado><alias>${it.alias}</alias><tlf>${it.telefono}</tlf><cedula>${it.identificacion}</cedula><banco>${it.banco}</banco></afiliado>"
        }
        val respuesta = RespuestaServidor.exito(xml)
        return RespuestaServidor(true, Base64.getEncoder().encodeToString(afiliados.toByteArray()), respuesta.detalle)
    }

    /**
     * SFPM (logged in): identification | "" | otp | token type | signed values | ip | payee's phone |
     * payee's identification | payee's bank | amount | concept | licence | username | QR (2 fields).
     * Money leaves the payer's account; a payee of this bank, found by phone and identification,
     * receives it. The answer is the transaction done.
     */
    fun pagar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[13], campos[1])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, campos[3], campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        return mover(estado, cliente, campos[7], campos[8], campos[9], campos[10], campos[11])
    }

    /**
     * PAGMOV (V2): {"talneTor": the payment, "autorizacion": how the customer authorised it}. A
     * password or biometric authorisation carries the customer's password; "NONE" only passes for
     * a saved payee within the share of the maximum that may go out without a challenge.
     */
    fun pagarAutorizado(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        val pago = peticion.datos["talneTor"]?.jsonObject ?: return RespuestaServidor.error("E03", "Pago inválido")
        val autorizacion = peticion.datos["autorizacion"]?.jsonObject ?: JsonObject(emptyMap())
        val texto = { o: JsonObject?, clave: String -> o?.get(clave)?.jsonPrimitive?.content.orEmpty() }
        val banco = texto(pago["bancoReceptor"]?.jsonObject, "codigo")
        val monto = texto(pago["monto"]?.jsonObject, "valor")
        val clave = texto(autorizacion, "pass")
        if (autorizacion.values.any { (it as? JsonPrimitive)?.content == "NONE" }) {
            val p2p = estado.pagoMovil
            val maximo = if (cliente.identificacion.first() in "JG") p2p.maximoJuridico else p2p.maximoNatural
            val porcentaje = if (banco == BANCO_PROPIO) p2p.porcentajeMismoBanco else p2p.porcentajeOtrosBancos
            val afiliado = p2p.afiliados[cliente.username].orEmpty().any { it.telefono == texto(pago, "telefonoDestino") && it.banco == banco }
            if (!afiliado || (monto.toBigDecimalOrNull() ?: return RespuestaServidor.error("E03", "Monto inválido")) > maximo * porcentaje / BigDecimal(100)) {
                return RespuestaServidor.error("E10", "El pago requiere autorización")
            }
        } else if (autorizacion.containsKey("uuidPasskey")) {
            // signed with a passkey: the signature the bank verified for this payment (ManejadorPasskeys.kt)
            if (!ManejadorPasskeys.autorizar(estado, cliente, "PAGMOV", texto(autorizacion, "uuidPasskey")))
                return RespuestaServidor.error("E11", "Autorización inválida")
        } else if (clave != cliente.clave) {
            return RespuestaServidor.error("E11", "Autorización inválida")
        }
        // The payee's identification comes as {"tipo": "VENEZOLANO", "valor": "123"}: its type's letter and number.
        val identificacion = pago["identificacion"]?.jsonObject?.let { texto(it, "tipo").take(1) + texto(it, "valor") }.orEmpty()
        return mover(estado, cliente, texto(pago, "telefonoDestino"), identificacion, banco, monto, texto(pago, "concepto"))
    }

    /**
     * Money leaves the payer's account; a payee of this bank, found by phone and identification,
     * receives it. The answer is the transaction done.
     */
    private fun mover(estado: EstadoSamf, cliente: Cliente, telefono: String, identificacion: String, banco: String, montoTexto: String, concepto: String): RespuestaServidor {
        val p2p = estado.pagoMovil
        val monto = montoTexto.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            ?: return RespuestaServidor.error("E03", "Monto inválido")
        val limite = if (cliente.identificacion.first() in "JG") p2p.maximoJuridico else p2p.maximoNatural
        if (monto > limite) return RespuestaServidor.error("E04", "El monto supera el límite de Pago Móvil")
        val saldo = p2p.cuenta(cliente).second
        if (monto > saldo) return RespuestaServidor.error("E05", "Saldo insuficiente")
        if (p2p.bancos.none { it.codigo == banco && it.responde }) return RespuestaServidor.error("E06", "Banco no disponible")
        if (banco == BANCO_PROPIO) {
            val beneficiario = estado.clientes.values.firstOrNull { it.telefonoCelular == telefono && it.identificacion == identificacion }
                ?: return RespuestaServidor.error("E07", "El teléfono no está afiliado a Pago Móvil")
            p2p.asentar(beneficiario, p2p.cuenta(beneficiario).second + monto)
        }
        p2p.asentar(cliente, saldo - monto)
        val diferido = banco in p2p.bancosCce
        val pago = PagoP2P("%08d".format(p2p.pagos.size + 1), cliente.username, telefono, banco, monto, concepto, LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(estado.reloj()), java.time.ZoneOffset.ofHours(-4)),
            if (diferido) estado.reloj() + p2p.demoraCce else 0)
        p2p.pagos += pago
        // Through the clearing house the answer is the operation sent, not yet done (its status is asked for later).
        if (diferido) return RespuestaServidor.exito("<TrnId>${pago.referencia}</TrnId><fechaHora>${pago.fechaHora.format(FECHA)} ${pago.fechaHora.format(HORA)}</fechaHora>")
        return RespuestaServidor.exito(
            "<transacciones_pasadas><transaccion><numero>${pago.referencia}</numero><tipo>-</tipo>" +
                "<monto>${monto.toPlainString()}</monto><fecha>${pago.fechaHora.format(FECHA)}</fecha>" +
                "<hora>${pago.fechaHora.format(HORA)}</hora><motivo>${pago.concepto}</motivo></transaccion></transacciones_pasadas>"
        )
    }

    /**
     * CPFP / EPFP (logged in): user | identification | ip | "" | signed values | ip | alias | phone |
     * payee's identification | payee's bank | version. CPFP saves the payee (one per bank and
     * identification), EPFP deletes it.
     */
    fun crearPagoFrecuente(estado: EstadoSamf, peticion: PeticionSamf) = cambiarPagoFrecuente(estado, peticion, crear = true)

    fun eliminarPagoFrecuente(estado: EstadoSamf, peticion: PeticionSamf) = cambiarPagoFrecuente(estado, peticion, crear = false)

    private fun cambiarPagoFrecuente(estado: EstadoSamf, peticion: PeticionSamf, crear: Boolean): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, peticion.otp, campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        return guardarPagoFrecuente(estado, cliente, crear, campos[7], campos[8], campos[9], campos[10])
    }

    /** Saves the payee (one per bank and identification) or deletes it. */
    private fun guardarPagoFrecuente(estado: EstadoSamf, cliente: Cliente, crear: Boolean, alias: String, telefono: String, identificacion: String, banco: String): RespuestaServidor {
        val afiliados = estado.pagoMovil.afiliados.getOrPut(cliente.username) { mutableListOf() }
        val existente = afiliados.firstOrNull { it.identificacion == identificacion && it.banco == banco }
        if (crear) {
            if (existente != null) return RespuestaServidor.error("E08", "El pago frecuente ya existe")
            afiliados += AfiliadoP2P(alias, telefono, identificacion, banco)
        } else {
            if (existente == null) return RespuestaServidor.error("E09", "El pago frecuente no existe")
            afiliados -= existente
        }
        return RespuestaServidor.exito(if (crear) "Pago frecuente agregado" else "Pago frecuente eliminado")
    }

    /**
     * CRPFRE / ELPFRE (before login, V2): {"tortaLix": the payee, "autorizacion": the customer's
     * password or biometric authorisation, or a passkey signature's UUID; "NONE" is refused}. Saves or deletes the payee.
     */
    fun crearPagoFrecuenteExterno(estado: EstadoSamf, peticion: PeticionSamf) = cambiarPagoFrecuenteExterno(estado, peticion, crear = true)

    fun eliminarPagoFrecuenteExterno(estado: EstadoSamf, peticion: PeticionSamf) = cambiarPagoFrecuenteExterno(estado, peticion, crear = false)

    private fun cambiarPagoFrecuenteExterno(estado: EstadoSamf, peticion: PeticionSamf, crear: Boolean): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        val texto = { o: JsonObject?, clave: String -> o?.get(clave)?.jsonPrimitive?.content.orEmpty() }
        val autorizacion = peticion.datos["autorizacion"]?.jsonObject
        // Signed with a passkey: the signature the bank verified for this operation (ManejadorPasskeys.kt).
        val autorizado = if (autorizacion?.containsKey("uuidPasskey") == true)
            ManejadorPasskeys.autorizar(estado, cliente, if (crear) "CRPFRE" else "ELPFRE", texto(autorizacion, "uuidPasskey"))
        else texto(autorizacion, "pass") == cliente.clave
        if (!autorizado) return RespuestaServidor.error("E11", "Autorización inválida")
        val pago = peticion.datos["tortaLix"]?.jsonObject ?: return RespuestaServidor.error("E03", "Pago frecuente inválido")
        return guardarPagoFrecuente(estado, cliente, crear, texto(pago, "alias"), texto(pago, "telefono"), texto(pago, "identificacion"), texto(pago, "codigoBanco"))
    }

    /** LIST (logged in): the customer's frequent payments, as the afiliados XML CPPM also carries. */
    fun listarAfiliados(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, campos[5], campos[7])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        return RespuestaServidor.exito(estado.pagoMovil.afiliados[cliente.username].orEmpty().joinToString("") {
            "<afiliado><alias>${it.alias}</alias><tlf>${it.telefono}</tlf><cedula>${it.identificacion}</cedula><banco>${it.banco}</banco></afiliado>"
        })
    }

    /**
     * COPS for P2P (logged in): username | identification | ip | "" | signed values | version |
     * "P2P" | "" | listing | "pwd" | ip. The customer's mobile payments, as the operations list reads them.
     */
    fun listarOperaciones(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, peticion.otp, campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        val p2p = estado.pagoMovil
        return RespuestaServidor.exito(p2p.pagos.filter { it.username == cliente.username }.joinToString("", "<Operaciones tipo=\"P2P\">", "</Operaciones>") { pago ->
            "<Operacion><CelularOrigen>${cliente.telefonoCelular}</CelularOrigen><CelularDestino>${pago.telefonoDestino}</CelularDestino>" +
                "<Monto>${pago.monto.toPlainString()}</Monto><FechaHora>${pago.fechaHora.format(FECHA)} ${pago.fechaHora.format(HORA)}</FechaHora>" +
                "<StatusOperacion>${estatus(estado, pago)}</StatusOperacion><Concepto>${pago.concepto}</Concepto><DetalleOperacion>Pago Móvil</DetalleOperacion>" +
                "<NumReferencia>${pago.referencia}</NumReferencia>" +
                "<BancoDestino id=\"${pago.banco}\">${p2p.bancos.firstOrNull { it.codigo == pago.banco }?.nombre.orEmpty()}</BancoDestino></Operacion>"
        })
    }

    /** PAGFRE: the customer's frequent payments, as JSON. */
    fun listarPagosFrecuentes(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        val json = buildJsonObject {
            putJsonArray("PAGFRE") {
                estado.pagoMovil.afiliados[cliente.username].orEmpty().forEach {
                    addJsonObject {
                        put("alias", it.alias)
                        put("telefono", it.telefono)
                        put("identificacion", it.identificacion)
                        put("codigoBanco", it.banco)
                    }
                }
            }
        }
        return RespuestaServidor.exito(json.toString())
    }

    /** PARPMV (before login): the same parameters as JSON, for a signed V2 request. */
    fun consultarParametrosExterno(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        val p2p = estado.pagoMovil
        val (numero, saldo) = p2p.cuenta(cliente)
        val extranjeras = estado.cuentas[cliente.username].orEmpty().filter { it.moneda != "VES" }
        val json = buildJsonObject {
            put("numeroTelefonoP2P", cliente.telefonoCelular)
            putJsonObject("porcentajeLimitePagoExterno") {
                put("mismoBanco", p2p.porcentajeMismoBanco.toPlainString())
                put("otrosBancos", p2p.porcentajeOtrosBancos.toPlainString())
            }
            putJsonObject("limitesNatural") {
                put("montoMinimoTrans", p2p.minimoNatural.toPlainString())
                put("montoMaximoTrans", p2p.maximoNatural.toPlainString())
            }
            putJsonObject("limitesJuridico") {
                put("montoMinimoTrans", p2p.minimoJuridico.toPlainString())
                put("montoMaximoTrans", p2p.maximoJuridico.toPlainString())
            }
            putJsonArray("cuentas") {
                addJsonObject {
                    put("numero", numero)
                    put("tipoProducto", "CTE")
                    put("descripcion", "Cuenta Corriente")
                    put("codigoProducto", "CC")
                    put("moneda", "VES")
                    put("_saldoDisponible", saldo.toPlainString())
                }
                // The customer's foreign-currency accounts may pay too (the bank buys their currency, cotizarVenta).
                extranjeras.forEach { cuenta ->
                    addJsonObject {
                        put("numero", cuenta.numero)
                        put("tipoProducto", "CTE")
                        put("descripcion", cuenta.descripcion)
                        put("codigoProducto", cuenta.producto)
                        put("moneda", cuenta.moneda)
                        put("_saldoDisponible", cuenta.disponible.toPlainString())
                    }
                }
            }
            putJsonArray("bancos") {
                p2p.bancos.forEach {
                    addJsonObject {
                        put("codigo", it.codigo)
                        put("nombre", it.nombre)
                        put("isActivoPersonal", if (it.personal) "A" else "I")
                        put("isActivoJuridico", if (it.juridico) "A" else "I")
                        put("isActivoRespuesta", if (it.responde) "A" else "I")
                    }
                }
            }
            // Either kind of person may pay from those accounts' products; the fund descriptions are the bank's.
            putJsonObject("parametrosMonedaExtranjera") {
                putJsonArray("filtrosPersona") {
                    extranjeras.distinctBy { it.producto }.forEach { cuenta ->
                        listOf("PN", "PJ").forEach {
                            addJsonObject {
                                put("persona", it)
                                put("emite", true)
                                put("recibe", false)
                                put("moneda", cuenta.moneda)
                                put("producto", cuenta.producto.toInt())
                            }
                        }
                    }
                }
                putJsonArray("descripciones") {
                    DESCRIPCIONES_FONDOS.forEach { (tipo, texto) ->
                        addJsonObject {
                            put("tipo", tipo)
                            put("persona", "*")
                            put("content", texto)
                        }
                    }
                }
            }
        }
        return RespuestaServidor.exito(json.toString())
    }

    // region Paying from a foreign-currency account: the bank buys the currency at its rate
    // (EstadoSamf.tasasCambio, its buy rate and commission), pays the bolívares into the customer's
    // mobile-payment account and from there to the payee.

    /** A quote for paying [monto] bolívares: the rate, the commission (percent and bolívares) and the total in the currency. */
    private class CotizacionP2P(val tasa: BigDecimal, val porcentaje: BigDecimal, val comision: BigDecimal, val total: BigDecimal)

    private fun cotizar(estado: EstadoSamf, moneda: String, monto: BigDecimal): CotizacionP2P? {
        val tasas = estado.tasasCambio[moneda] ?: return null
        val comision = (monto * tasas.comision / BigDecimal(100)).setScale(2, RoundingMode.HALF_UP)
        return CotizacionP2P(tasas.compra, tasas.comision, comision, (monto + comision).divide(tasas.compra, 2, RoundingMode.UP))
    }

    /** The customer's foreign-currency account [numero] (the app may send it with a suffix, "number-..."). */
    private fun cuentaExtranjera(estado: EstadoSamf, cliente: Cliente, numero: String): Cuenta? =
        estado.cuentas[cliente.username].orEmpty().firstOrNull { (it.numero == numero || numero.startsWith(it.numero + "-")) && it.moneda != "VES" }

    /**
     * CMCV for P2P (logged in): user | identification | ip | "" | signed values | token type |
     * licence | device | OS | version | origin account | its type | payee's identification |
     * mobile-payment account | amount in bolívares | concept | payee's bank | ip | "PE"?. The quote.
     */
    fun cotizarVenta(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, peticion.otp, campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        val origen = cuentaExtranjera(estado, cliente, campos[11])
            ?: return RespuestaServidor.error("E30", "La cuenta no pertenece al cliente.")
        if (campos[14] != estado.pagoMovil.cuenta(cliente).first) {
            return RespuestaServidor.error("E31", "La cuenta de Pago Móvil no es la del cliente.")
        }
        val monto = campos[15].toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: return RespuestaServidor.error("E03", "Monto inválido")
        val cotizacion = cotizar(estado, origen.moneda, monto) ?: return RespuestaServidor.error("E61", "La moneda ${origen.moneda} no se negocia.")
        val dinero = { valor: BigDecimal -> valor.setScale(2, RoundingMode.HALF_UP).toPlainString() }
        return RespuestaServidor.exito(
            "<TotalAmounttoCredit>${cotizacion.total.toPlainString()}</TotalAmounttoCredit><AmountBS>${dinero(monto)}</AmountBS>" +
                "<BankTransactionTax>0.00</BankTransactionTax><CommissionBS>${cotizacion.comision.toPlainString()}</CommissionBS>" +
                "<ImpuestoMetodoIGTF>0.00</ImpuestoMetodoIGTF><ImpuestoMesaIGTF>0.00</ImpuestoMesaIGTF>" +
                "<Percentage>${cotizacion.porcentaje.toPlainString()}</Percentage><ExchangeRate>${cotizacion.tasa.toPlainString()}</ExchangeRate>"
        )
    }

    /**
     * PMCV (logged in): user | identification | ip | "" | signed values | token type | licence |
     * device | OS | version | origin account | its type | identification | mobile-payment account |
     * total in the currency | concept | name | ip | "PE"? | fund descriptions (2) | rate | subtotal |
     * commission | tax | "" | percent | Base64(the payment's JSON) | QR (2 fields).
     */
    fun pagarVenta(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, peticion.otp, campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        val pago = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(campos[28]))).jsonObject
        return venderYPagar(estado, cliente, campos[11], campos[22], campos[15], pago)
    }

    /**
     * PAGMOE (before login, V2): {"talneTor": the payment with its sale, "autorizacion": the
     * customer's password, biometric authorisation or passkey; "NONE" is refused}.
     */
    fun pagarVentaAutorizada(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        val pago = peticion.datos["talneTor"]?.jsonObject ?: return RespuestaServidor.error("E03", "Pago inválido")
        val autorizacion = peticion.datos["autorizacion"]?.jsonObject ?: JsonObject(emptyMap())
        val texto = { o: JsonObject?, clave: String -> o?.get(clave)?.jsonPrimitive?.content.orEmpty() }
        val autorizado = if (autorizacion.containsKey("uuidPasskey")) {
            ManejadorPasskeys.autorizar(estado, cliente, "PAGMOE", texto(autorizacion, "uuidPasskey"))
        } else texto(autorizacion, "pass") == cliente.clave
        if (!autorizado) return RespuestaServidor.error("E11", "Autorización inválida")
        val venta = pago["venta"]?.jsonObject ?: return RespuestaServidor.error("E03", "Pago inválido")
        return venderYPagar(estado, cliente, texto(venta["cuentaOrigen"]?.jsonObject, "numero"), texto(venta, "tasaVenta"),
            texto(venta["montoTotal"]?.jsonObject, "valor"), pago)
    }

    /**
     * The quote the customer accepted ([tasa], [total]) must still be the bank's; then the
     * currency leaves [numeroOrigen] and the payment ([pago], the app's JSON) goes out in bolívares.
     */
    private fun venderYPagar(estado: EstadoSamf, cliente: Cliente, numeroOrigen: String, tasa: String, total: String, pago: JsonObject): RespuestaServidor {
        val texto = { o: JsonObject?, clave: String -> o?.get(clave)?.jsonPrimitive?.content.orEmpty() }
        val origen = cuentaExtranjera(estado, cliente, numeroOrigen) ?: return RespuestaServidor.error("E30", "La cuenta no pertenece al cliente.")
        val monto = texto(pago["monto"]?.jsonObject, "valor").toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            ?: return RespuestaServidor.error("E03", "Monto inválido")
        val cotizacion = cotizar(estado, origen.moneda, monto) ?: return RespuestaServidor.error("E61", "La moneda ${origen.moneda} no se negocia.")
        if (tasa.toBigDecimalOrNull()?.compareTo(cotizacion.tasa) != 0 || total.toBigDecimalOrNull()?.compareTo(cotizacion.total) != 0) {
            return RespuestaServidor.error("E66", "La tasa de cambio cambió. Consulte de nuevo la operación.")
        }
        if (origen.disponible < cotizacion.total) return RespuestaServidor.error("E05", "Saldo insuficiente")
        // The payee's identification comes as {"tipo": "VENEZOLANO", "valor": "123"} ("identidad" in PMCV's JSON).
        val identificacion = (pago["identidad"] ?: pago["identificacion"])?.jsonObject?.let { texto(it, "tipo").take(1) + texto(it, "valor") }.orEmpty()
        val p2p = estado.pagoMovil
        val saldo = p2p.cuenta(cliente).second
        p2p.asentar(cliente, saldo + monto)
        val respuesta = mover(estado, cliente, texto(pago, "telefonoDestino"), identificacion, texto(pago["bancoReceptor"]?.jsonObject, "codigo"), monto.toPlainString(), texto(pago, "concepto"))
        if (!respuesta.exito) {
            p2p.asentar(cliente, saldo)
            return respuesta
        }
        origen.disponible -= cotizacion.total
        return respuesta
    }
    // endregion

    // region The status of a payment through the clearing house: "P" until it settles, then "E".
    private fun estatus(estado: EstadoSamf, pago: PagoP2P) = if (estado.reloj() >= pago.liquidaEn) "E" else "P"

    private fun estatusDe(estado: EstadoSamf, cliente: Cliente, referencia: String): RespuestaServidor {
        val pago = estado.pagoMovil.pagos.firstOrNull { it.username == cliente.username && it.referencia == referencia }
            ?: return RespuestaServidor.error("E41", "No se encontró la operación.")
        return RespuestaServidor.exito("""{"numeroReferencia":"${pago.referencia}","estatus":"${estatus(estado, pago)}"}""")
    }

    /** CEOD for P2P (logged in): user | identification | ip | "" | signed values | version | "" | "" | "" | reference | ip. */
    fun consultarEstado(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val campos = peticion.campos
        val cliente = cliente(estado, campos[1], campos[2])
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!otpValido(estado, cliente.username, peticion.otp, campos[5])) {
            return RespuestaServidor.error("E02", "Token inválido")
        }
        return estatusDe(estado, cliente, campos[10])
    }

    /** COESOD (before login, V2): {"numeroReferencia"}. */
    fun consultarEstadoOrden(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = cliente(estado, peticion.general("username"), peticion.general("identificacion"))
            ?: return RespuestaServidor.error("E01", "Cliente no encontrado")
        if (!estado.firmaValida(peticion)) return RespuestaServidor.error("E02", "Token inválido")
        return estatusDe(estado, cliente, peticion.dato("numeroReferencia"))
    }
    // endregion
}
