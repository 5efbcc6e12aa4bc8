/*
 * Part of the SAMF server stand-in (see SamfServidor): the customer's products as the products
 * screens read them. Credit cards are EstadoSamf.tarjetas; prepaid cards (foreign currency, with
 * the padlock the customer sets) are kept here. The product list (LOGN, CSAL) lists both.
 */
package samfserver

import java.math.BigDecimal
import java.util.WeakHashMap

/** A prepaid card; [candado] is -1 (the customer may not change it), 0 (locked) or 1 (open). */
class TarjetaPrepagadaBanco(val numero: String, val descripcion: String, var saldo: BigDecimal, val moneda: String = "USD", var candado: Int = 1)

private val prepagadasPorEstado = WeakHashMap<EstadoSamf, MutableMap<String, MutableList<TarjetaPrepagadaBanco>>>()

/** Prepaid cards of each customer, by username. */
val EstadoSamf.prepagadas: MutableMap<String, MutableList<TarjetaPrepagadaBanco>>
    get() = prepagadasPorEstado.getOrPut(this) { mutableMapOf() }

object ManejadorProductos {
    /** The customer's credit cards, as "Datosproducto" entries of the list's TDC element. */
    fun tarjetasDeCredito(estado: EstadoSamf, cliente: Cliente): String = buildString {
        for (t in estado.tarjetas[cliente.username].orEmpty()) {
            append("<Datosproducto><DescProducto>${t.cuenta.descripcion}</DescProducto><IDproducto>TDC</IDproducto>")
            append("<CodigoProducto>TDC</CodigoProducto><NroProducto>${t.cuenta.numero}</NroProducto></Datosproducto>")
        }
    }

    /** The customer's prepaid cards: the list's TP element (none when the customer has none). */
    fun prepagadas(estado: EstadoSamf, cliente: Cliente): String = buildString {
        val tarjetas = estado.prepagadas[cliente.username].orEmpty()
        if (tarjetas.isEmpty()) return@buildString
        append("<TP>")
        for (t in tarjetas) {
            append("<Datosproducto><DescProducto>${t.descripcion}</DescProducto><IDproducto>TPP</IDproducto><CodigoProducto>TPP</CodigoProducto>")
            append("<NroProductoCompleto>${t.numero}</NroProductoCompleto><NroCuentaTarjeta>${t.numero}</NroCuentaTarjeta><codigoTarjeta>${t.numero.takeLast(4)}</codigoTarjeta>")
            append("<DispProducto>${t.saldo.toPlainString()}</DispProducto><currency>${t.moneda}</currency>")
            append("<isTarjetaVirtual>false</isTarjetaVirtual><StatusActivo>${t.candado}</StatusActivo></Datosproducto>")
        }
        append("</TP>")
    }

    /** MCTP: its own fields are the currency, the card's number, the new padlock ("A" open, "I" locked), "PE"?, ip, description, card code. */
    fun modificarCandado(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val (moneda, numero, candado) = peticion.campos.takeLast(7)
        val tarjeta = estado.prepagadas[cliente.username].orEmpty().firstOrNull { it.numero == numero && it.moneda == moneda }
            ?: return RespuestaServidor.error("E40", "La tarjeta no pertenece al cliente.")
        if (tarjeta.candado == -1) return RespuestaServidor.error("E41", "No se permite modificar el candado de esta tarjeta.")
        tarjeta.candado = if (candado == "A") 1 else 0
        return RespuestaServidor.exito("OK")
    }

    /** The commands the login lists: the prepaid-card gateway check (TPAS, foreign currency) is on. */
    const val COMANDOS_SESION = """[{"servicio":"BME","codigo":"TPAS","isActivo":true,"isAfectacionFinanciera":false,"mensajeInactivo":""}]"""

    /** TPAS: whether the prepaid-card gateway holds cards of the customer ("true" or "false"). */
    fun consultarPasarela(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        return RespuestaServidor.exito(estado.prepagadas[cliente.username].orEmpty().isNotEmpty().toString())
    }

    /** MPTP: a prepaid card's balance and movements of a month (fields: number, product code, yyyyMM, account, ip, "PE"?). */
    fun consultarPrepagada(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val numero = peticion.campos.getOrElse(12) { "" }
        val tarjeta = estado.prepagadas[cliente.username].orEmpty().firstOrNull { it.numero == numero }
            ?: return RespuestaServidor.error("E40", "La tarjeta no pertenece al cliente.")
        // The bank keeps no movements of prepaid cards: only the balance changes.
        return RespuestaServidor.exito("<CtaDisp>${tarjeta.saldo.toPlainString()}</CtaDisp><CtaDiferido>0</CtaDiferido><transacciones_pasadas></transacciones_pasadas>")
    }
}
