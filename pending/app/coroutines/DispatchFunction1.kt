/*
 * Maps one value to a derived one through a rule chosen by caseIndex. The rules format bank
 * accounts and banks, keep digits, unwrap Android contexts and walk navigation destinations and
 * views. Others build a JSON element descriptor or render a map entry as a quoted key, a colon and
 * the value. Several cases take a BigDecimal and return true whatever its value. A mismatched
 * argument type throws on the cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.R
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.printQuoted
import java.math.BigDecimal
import java.lang.ref.WeakReference
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class DispatchFunction1(val caseIndex: Int) : Function1<Any?, Any?> {

    override fun invoke(first: Any?): Any? = when (caseIndex) {
        // A safe cast, so a non-Dispatcher argument yields null instead of throwing.
        0 -> first as? Dispatcher
        1 -> (first as CuentaBancaria)
            .run { formateadoUsuario() }
        // Builds "(code) name", with code "0007" or a null code shown as "0175". For example, code
        // "0102" with name X gives "(0102) X".
        2 -> (first as Banco)
            .run {
                val codigo = codigo
                when (codigo) {
                    "0007" -> null
                    else -> codigo
                } ?: "0175"
            }.let { "($it) ${(first as Banco).nombre}" }
        3 -> (first as String)
            .run { this }
        4 -> (first as BigDecimal)
            .run { true }
        5 -> (first as Identificacion.Tipo)
            .run { literal.toString() }
        6 -> (first as CuentaNetuno)
            .run { formateadoUsuario() }
        7 -> (first as BigDecimal)
            .run { true }
        8 -> (first as BigDecimal)
            .run { true }
        // Keeps only digit characters, so "12-34" becomes "1234".
        9 -> (first as String)
            .run { filter { it.isDigit() } }
        10 -> (first as BigDecimal)
            .run { true }
        11 -> (first as BigDecimal).run { true }
        12 -> (first as String).run { filter { it.isDigit() } }
        13 -> (first as BigDecimal).run { true }
        // Steps one level into a ContextWrapper's base context, and returns null for a context
        // that wraps nothing.
        14 -> (first as Context).run {
            if (this is ContextWrapper) baseContext
            else null
        }
        15 -> (first as Context).run {
            if (this is ContextWrapper) baseContext
            else null
        }
        16 -> F0.r_2()
        17 -> (first as NavDestination)
            .parent
        // For a NavGraph this gives its start destination node. Plain destinations give null.
        18 -> (first as NavDestination)
            .let { if (it is NavGraph) it.findNode(it.startDestinationId) else null }
        // Returns null at the top of the hierarchy, where the parent is not a View.
        19 -> (first as View).parent as? View
        // The tag may hold the NavController directly or behind a WeakReference. A cleared
        // reference or any other tag value gives null.
        20 -> (first as View).getTag(R.id.nav_controller_view_tag)
            .let { if (it is WeakReference<*>) it.get() as NavController? else if (it is NavController) it else null }
        21 -> H0.i.a_2()
        22 -> (first as CreationExtras).run {
            I0.b_2(createSavedStateHandle())
        }
        // Returns the parent graph only when this destination is that graph's start destination,
        // otherwise null.
        23 -> (first as NavDestination)
            .let { destination -> destination.parent?.takeIf { it.startDestinationId == destination.id } }
        24 -> (first as NavDestination)
            .let { destination -> destination.parent?.takeIf { it.startDestinationId == destination.id } }
        25 -> (first as NavDestination)
            .id
        26 -> first as Unit
        27 -> (first as Boolean)
            .run { Unit }
        // Adds one descriptor element per JSON element kind. The order of these calls fixes each
        // element's index in the descriptor.
        28 -> (first as ClassSerialDescriptorBuilder).run {
            element("JsonPrimitive", O5.p_2(F6.f(8)))
            element("JsonNull", O5.p_2(F6.f(9)))
            element("JsonLiteral", O5.p_2(F6.f(10)))
            element("JsonObject", O5.p_2(F6.f(11)))
            element("JsonArray", O5.p_2(F6.f(12)))
        }
        else -> (first as Map.Entry<String, JsonElement>)
            .run { StringBuilder().apply { printQuoted(key) }.append(':').append(value).toString() }
    }
}
