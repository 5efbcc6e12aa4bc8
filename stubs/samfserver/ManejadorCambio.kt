/*
 * Part of the SAMF server stand-in (see SamfServidor): foreign-currency exchange on the BME gateway.
 * The bank's parameters (MEPR: methods with their limits, fund descriptions), the product rules
 * (CORP), quotes and executions of a buy, a sell, a buy against a purchase order and the automatic
 * buy-sell (CVA), and the customer's purchase orders (CODC, DODC). The bank sells a currency at its
 * [TasaCambio.venta] and buys it at [TasaCambio.compra]; an execution moves the money between the
 * customer's accounts in EstadoSamf at the rate it was quoted, once the rate is still the bank's.
 * Fields are read at the positions ExtranjeraRequests writes them (see ManejadorBancaMovil).
 */
package samfserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import samfserver.ManejadorBancaMovil.campo
import samfserver.ManejadorBancaMovil.clienteFirmado
import samfserver.ManejadorBancaMovil.sesionCerrada

/** The bank's rates of a currency in bolívares, its exchange commission (percent) and limits per operation. */
class TasaCambio(var compra: BigDecimal, var venta: BigDecimal, val comision: BigDecimal, val minimo: BigDecimal, val maximo: BigDecimal)

/** A purchase order of a customer: [servicio] is the method's id ("MCO", "MNO"), [disponible] what can still be bought. */
class OrdenCompra(val servicio: String, val cantidad: Int, var disponible: BigDecimal, val moneda: String = "USD")

object ManejadorCambio {
    /** Own fields of a quote (9, and 4 rates at the exchange desk); an execution sends 17 or more. */
    private const val CAMPOS_EJECUCION = 17

    private val mesa = setOf("MC", "MCO")

    /** Method code to (operation, method id): C buys, V sells, O buys against an order, A is the CVA. */
    private val metodos = mapOf(
        "CMCC" to ("C" to "MC"), "CMNC" to ("C" to "MN"), "CICC" to ("C" to "IC"),
        "CMCV" to ("V" to "MC"), "CMNV" to ("V" to "MN"),
        "CMCO" to ("O" to "MCO"), "CMNO" to ("O" to "MNO"),
        "CMTA" to ("A" to "MC"), "CCTA" to ("A" to "MC"), "CVTA" to ("A" to "MC"),
    )

    private fun cuenta(estado: EstadoSamf, username: String, numero: String): Cuenta? =
        estado.cuentas[username].orEmpty().firstOrNull { it.numero == numero || numero.startsWith(it.numero + "-") }

    private fun dinero(valor: BigDecimal) = valor.setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** MEPR: the bank's exchange parameters, for every currency it trades. */
    fun consultarParametros(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        clienteFirmado(estado, peticion) ?: return sesionCerrada
        val texto = buildString {
            append("<MEPR><Descripciones>")
            for (tipo in listOf("COMPRA", "VENTA", "ORDEN_DE_COMPRA", "COMPRA_CV_MESA_CAMBIO", "COMPRA_VENTA_AUTO", "VENTA_AUTO")) {
                append("<$tipo><desc tipo='origen' persona='*'>Ahorros personales</desc><desc tipo='origen' persona='*'>Ingresos por trabajo</desc>")
                append("<desc tipo='destino' persona='*'>Gastos personales</desc></$tipo>")
            }
            // Prepaid cards (code 9000) take no part in an exchange.
            append("</Descripciones><tiposExchange><COMPRA><producto>9000</producto></COMPRA><VENTA><producto>9000</producto></VENTA></tiposExchange>")
            append("<readServiceConfiguration>")
            for ((moneda, t) in estado.tasasCambio) for (id in listOf("MC", "MN", "IC", "MCO", "MNO")) {
                append("<servicio id='$id'><TipoPersona>*</TipoPersona><Identificacion_Moneda>$moneda</Identificacion_Moneda>")
                append("<Monto_Minimo_Venta_Banco>${t.minimo}</Monto_Minimo_Venta_Banco><Monto_Maximo_Venta_Banco>${t.maximo}</Monto_Maximo_Venta_Banco>")
                append("<Monto_Minimo_Compra_Banco>${t.minimo}</Monto_Minimo_Compra_Banco><Monto_Maximo_Compra_Banco>${t.maximo}</Monto_Maximo_Compra_Banco>")
                append("<Tasa_Minima_Venta_Banco>${t.venta - BigDecimal.ONE}</Tasa_Minima_Venta_Banco><Tasa_Maxima_Venta_Banco>${t.venta + BigDecimal.ONE}</Tasa_Maxima_Venta_Banco>")
                append("<Tasa_Sugerida_Venta_Banco>${t.venta}</Tasa_Sugerida_Venta_Banco><Tasa_Minima_Compra_Banco>${t.compra - BigDecimal.ONE}</Tasa_Minima_Compra_Banco>")
                append("<Tasa_Maxima_Compra_Banco>${t.compra + BigDecimal.ONE}</Tasa_Maxima_Compra_Banco><Tasa_Sugerida_Compra_Banco>${t.compra}</Tasa_Sugerida_Compra_Banco>")
                append("<Estatus>A</Estatus></servicio>")
            }
            append("</readServiceConfiguration><Limitesme>")
            for ((moneda, t) in estado.tasasCambio) for (codigo in listOf("CDIV", "VDIV", "CCTA"))
                append("<evento codigo='$codigo' moneda='$moneda' minimo_natural='${t.minimo}' maximo_natural='${t.maximo}' minimo_juridico='${t.minimo}' maximo_juridico='${t.maximo}'/>")
            // and the limits of the other operations in a foreign currency (a prepaid card's top-up, RTPR)
            for (l in estado.limites.filter { it.moneda != "VES" })
                append("<evento codigo='${l.codigo}' moneda='${l.moneda}' minimo_natural='${l.minimo}' maximo_natural='${l.maximoNatural}' minimo_juridico='${l.minimo}' maximo_juridico='${l.maximoJuridico}'/>")
            append("</Limitesme></MEPR>")
        }
        return RespuestaServidor.exito(texto)
    }

    /**
     * CORP: the rule (field 2: "CDIV" buy, "VDIV" sell, "CVA") of a currency (field 1): the
     * customer's products in that currency, each able to send and receive it.
     */
    fun consultarRegla(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val moneda = peticion.campo(1)
        if (moneda !in estado.tasasCambio) return RespuestaServidor.error("E60", "La moneda $moneda no se negocia.")
        // The CVA's rule names each person type that may receive it (a beneficiary is checked against it).
        val personas = if (peticion.campo(2) == "CVA") listOf("PN", "PJ") else listOf("*")
        val reglas = estado.cuentas[cliente.username].orEmpty().filter { it.moneda == moneda }.map { it.producto }.distinct().flatMap { producto ->
            personas.map { """{"persona":"$it","emite":true,"recibe":true,"moneda":"$moneda","producto":$producto}""" }
        }.joinToString(",")
        return RespuestaServidor.exito("""{"codigoRegla":"${peticion.campo(2)}","reglas":[$reglas]}""")
    }

    /**
     * A quote or an execution: the foreign-currency account and the bolívares account (either
     * order, by their currencies), the amount in the foreign currency, the user's rate range at the
     * exchange desk. A quote answers the bank's offer; an execution (with the offer's fields) moves
     * the money.
     */
    fun cambiar(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val (operacion, metodo) = metodos.getValue(peticion.metodo)
        val ejecucion = peticion.campos.size - 12 >= CAMPOS_EJECUCION
        val cva = operacion == "A"
        val a = cuenta(estado, cliente.username, peticion.campo(0))
        // The CVA's national account is the customer's own when it is one, else any of the bank's.
        val b = cuenta(estado, cliente.username, peticion.campo(3)) ?: if (cva) estado.cuentas.values.flatten().firstOrNull { it.numero == peticion.campo(3) } else null
        if (a == null || b == null) return RespuestaServidor.error("E30", "La cuenta no pertenece al cliente.")
        val (extranjera, bolivares) = if (a.moneda != "VES") a to b else b to a
        val tasas = estado.tasasCambio[extranjera.moneda]
        if (tasas == null || bolivares.moneda != "VES" || extranjera.moneda == "VES")
            return RespuestaServidor.error("E61", "Las cuentas de la operación no son válidas.")
        val monto = peticion.campo(4).toBigDecimalOrNull()
        if (monto == null || monto.signum() <= 0 || monto < tasas.minimo || monto > tasas.maximo)
            return RespuestaServidor.error("E62", "El monto excede los límites del método de cambio.")
        // The customer sells in a sale and in the CVA; otherwise the customer buys.
        val vende = operacion == "V" || cva
        val tasa = if (vende) tasas.compra else tasas.venta
        if (metodo in mesa) {
            val campo = if (ejecucion) 17 else 9
            val minimo = peticion.campo(campo).toBigDecimalOrNull()
            val maximo = peticion.campo(campo + 1).toBigDecimalOrNull()
            if (minimo != null && maximo != null && (tasa < minimo || tasa > maximo))
                return RespuestaServidor.error("E63", "La tasa de la mesa de cambio (${tasa.toPlainString()}) está fuera del rango indicado.")
        }
        val orden = if (operacion == "O") estado.ordenesDeCompra[cliente.username].orEmpty().firstOrNull { it.servicio == metodo && it.moneda == extranjera.moneda }
            ?: return RespuestaServidor.error("E64", "No tiene una orden de compra de este método.") else null
        if (orden != null && monto > orden.disponible) return RespuestaServidor.error("E65", "El monto excede lo disponible en la orden de compra.")
        val derivado = (monto * tasa).setScale(2, RoundingMode.HALF_UP)
        val comision = (derivado * tasas.comision / BigDecimal(100)).setScale(2, RoundingMode.HALF_UP)
        val total = if (vende) derivado - comision else derivado + comision
        // The CVA's offer reads "<foreign> total = <bolívares> derived": the amount sold, and what is credited.
        val (ofertaTotal, ofertaDerivado) = if (cva) monto to total else total to derivado
        if (!ejecucion)
            return RespuestaServidor.exito(
                "<Exchange><TasaCambio>${tasa.toPlainString()}</TasaCambio><MontoDerivado>${dinero(ofertaDerivado)}</MontoDerivado>" +
                    "<Comision porcentaje='${tasas.comision.toPlainString()}'>${dinero(comision)}</Comision><IGTF>0.00</IGTF><MontoTotal>${dinero(ofertaTotal)}</MontoTotal></Exchange>"
            )
        // The offer the customer accepted must still be the bank's.
        if (peticion.campo(11).toBigDecimalOrNull()?.compareTo(tasa) != 0 || peticion.campo(15).toBigDecimalOrNull()?.compareTo(ofertaTotal) != 0)
            return RespuestaServidor.error("E66", "La tasa de cambio cambió. Consulte de nuevo la operación.")
        val (debito, credito) = if (vende) monto to total else total to monto
        val (origen, destino) = if (vende) extranjera to bolivares else bolivares to extranjera
        if (origen.disponible < debito) return RespuestaServidor.error("E36", "Saldo insuficiente.")
        origen.disponible -= debito
        destino.disponible += credito
        orden?.let { it.disponible -= monto }
        val referencia = (estado.operaciones.size + 100001L).toString()
        estado.operaciones += OperacionBancaria(
            cliente.username, peticion.servicio, peticion.metodo, referencia, estado.reloj(), debito, origen, destino,
            if (cva) peticion.campo(2) else cliente.identificacion, if (cva) peticion.campo(6) else cliente.nombreCompleto, peticion.campo(5),
            OfertaCambio(tasa, tasas.comision, comision, BigDecimal.ZERO, ofertaTotal, ofertaDerivado, origen.descripcion, destino.descripcion),
        )
        val fecha = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(Date(estado.reloj()))
        return RespuestaServidor.exito("<TrnId>$referencia</TrnId><fechaHora>$fecha</fechaHora>")
    }

    /** CODC: the customer's purchase orders in a currency (field 2) with an amount still available. */
    fun consultarOrdenes(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val ordenes = estado.ordenesDeCompra[cliente.username].orEmpty().filter { it.moneda == peticion.campo(2) }
        return RespuestaServidor.exito(ordenes.joinToString(",", "[", "]") {
            """{"tipoMetodo":"${it.servicio}","cantidad":"${it.cantidad}","montoDisponible":"${dinero(it.disponible)}"}"""
        })
    }

    /** DODC: the customer withdraws the purchase order of a method (field 4) in a currency (field 2). */
    fun desistirOrden(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteFirmado(estado, peticion) ?: return sesionCerrada
        val ordenes = estado.ordenesDeCompra[cliente.username] ?: mutableListOf()
        if (!ordenes.removeAll { it.moneda == peticion.campo(2) && it.servicio == peticion.campo(4) })
            return RespuestaServidor.error("E67", "No tiene una orden de compra de este método.")
        return RespuestaServidor.exito("OK")
    }
}
