/*
 * Acts as a one-argument function whose behaviour is fixed by the kind given at construction,
 * which is its only state. Every invoke first casts its argument to the type that kind expects,
 * then converts it, mutates it, passes it to a helper or builds sample data from it. A wrong
 * argument type throws ClassCastException from that cast.
 */
package app.transferencias.callbacks

import android.view.View
import app.data.SamfAuthGateway
import app.dialog.AppUtils
import java.math.BigDecimal
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.model.PreguntasDeSeguridadAdapter
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import O5.JsonBuilder

class FunctionDispatcher(val kind: Int) : (Any?) -> Any? {
    // el objeto recibido no se usa
    constructor(owner: Any?, kind: Int) : this(kind)

    /**
     * Kinds 0 to 28 pick a branch; any other value, negative ones included, reaches the
     * convertirResultado fallback, which also requires a String.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 0 and 17 are identical: the tipo's literal as text.
        0 -> (p1 as Identificacion.Tipo).literal.toString()
        // Keeps only Unicode digit characters, so "04-12 345" becomes "0412345"; kind 2 does the
        // same.
        1 -> (p1 as String).filter { it.isDigit() }
        2 -> (p1 as String).filter { it.isDigit() }
        // Only checks that the argument is a String, then returns Unit.
        3 -> { p1 as String; Unit }
        4 -> { AppUtils.manejarVista(p1 as View); Unit }
        // Builds 11 transactions, numero 0 to 10 inclusive; numero 3 gives id "10003", amount
        // 50003 in the given currency and ENTRANTE because 3 is odd, while even numbers are
        // SALIENTE. All share status EXITOSA and the same fixed date text.
        5 -> {
            // transacciones de ejemplo
            val moneda = p1 as Moneda
            (0..10).map { numero ->
                Transaccion(
                    ResultadoOperacion.Status.EXITOSA,
                    (numero + 10000).toString(),
                    if (numero % 2 != 0) Transaccion.Signo.ENTRANTE else Transaccion.Signo.SALIENTE,
                    Monto(BigDecimal.valueOf((50000 + numero).toLong()), moneda),
                    "Transaccion $numero",
                    "TRANSACCI\u00d3N",
                    "01/01/1970 00:00:00PM",
                )
            }
        }
        // Sets b, c and a to true on the given builder and returns Unit.
        6 -> { (p1 as JsonBuilder).apply { b = true; c = true; a = true }; Unit }
        // Kinds 7 to 12 are identical: the token is only type-checked and the pair's second
        // element is always null.
        7 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        8 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        9 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        10 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        11 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        12 -> { p1 as SAMFToken; Pair(SamfAuthGateway.obtenerValor(), null) }
        // Kinds 13 and 14 are identical, both passing the name "validarSesion".
        13 -> { (p1 as O5.A_2).a(O5.t_2(false, false, null), "validarSesion"); Unit }
        14 -> { (p1 as O5.A_2).a(O5.t_2(false, false, null), "validarSesion"); Unit }
        15 -> p1 as String
        16 -> (p1 as Banco.BancoOperacionInmediata).nombre
        17 -> (p1 as Identificacion.Tipo).literal.toString()
        // Mutates the list's Estado objects in place; an element that is not an Estado throws
        // midway, leaving the earlier answers already blanked.
        18 -> {
            (p1 as List<*>).forEach {
                (it as PreguntasDeSeguridadAdapter.Estado).preguntaDeSeguridad.respuesta = ""
            }
            Unit
        }
        // Kinds 19 to 28 and the fallback each hand the argument to a different
        // ClipboardParser.Formato conversion; 19 and 21 accept any CharSequence, the others need a
        // String.
        19 -> ClipboardParser.Formato.convertirTexto(p1 as CharSequence)
        20 -> ClipboardParser.Formato.convertirCadena(p1 as String)
        21 -> ClipboardParser.Formato.convertirSecuencia(p1 as CharSequence)
        22 -> ClipboardParser.Formato.convertirValor(p1 as String)
        23 -> ClipboardParser.Formato.convertirDato(p1 as String)
        24 -> ClipboardParser.Formato.convertirCampo(p1 as String)
        25 -> ClipboardParser.Formato.convertirEntrada(p1 as String)
        26 -> ClipboardParser.Formato.convertirContenido(p1 as String)
        27 -> ClipboardParser.Formato.convertirFragmento(p1 as String)
        28 -> ClipboardParser.Formato.convertirTermino(p1 as String)
        else -> ClipboardParser.Formato.convertirResultado(p1 as String)
    }
}
