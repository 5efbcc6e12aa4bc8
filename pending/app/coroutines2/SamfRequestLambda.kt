/*
 * Acts as one (Any?) -> Any? callback whose behavior is chosen by i. The three constructor
 * arguments are untyped, and every branch casts them to the types it expects, so a mismatched
 * combination fails with ClassCastException only when invoke runs. Branches 0 and 1 run side
 * effects and return Unit, and branch 2 passes two keyed values for the params object. Every other
 * branch casts value to SAMFToken and returns the result of signFields on the service in arg2,
 * called with that token and an ordered list of user and item fields.
 */
package app.coroutines2

import app.data.ExtranjeraRequests
import app.data.TalneTorService
import app.data.SamfAuthGateway
import app.data.SamfOperationsGateway
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.q1_2
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.servicios.model.Servicio

/**
 * Keeps no state besides the constructor arguments. Any i outside 0 to 13 falls to the final
 * branch, which expects an ExtranjeraRequests.
 */
class SamfRequestLambda(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val i: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // Arguments are read by position, so a call site that swaps arg0, arg1 or arg2 fails only
        // when the matching cast runs.
        return when (i) {
            // value is ignored here, and onLoaded is called only after the call on
            // viewModel.parametros with owner returns.
            0 -> {
                val viewModel = arg0 as TalneTorP2pViewModel
                val owner = arg1 as androidx.lifecycle.v_2
                val onLoaded = arg2 as Function0<*>
                viewModel.parametros.l(owner)
                onLoaded()
                Unit
            }
            1 -> {
                val navigator = arg0 as H0.i
                val fragment = arg1 as u0.x_2
                val entry = arg2 as F0.k_2
                // value may be null, and with a null owner this branch registers nothing.
                val owner = value as androidx.lifecycle.v_2?
                // no se registra el observador si el fragmento tiene una operación pendiente
                val isPending = navigator.g.any { (it as Pair<*, *>).first == fragment.P }
                // Both conditions must hold: the owner is non-null and no pair in navigator.g
                // carries this fragment. Otherwise the branch only returns Unit.
                if (owner != null && !isPending) {
                    val viewLifecycleOwner = fragment.x()
                    viewLifecycleOwner.c()
                    val registry = viewLifecycleOwner.t
                    if (registry.d >= androidx.lifecycle.p_2.CREATED) {
                        registry.a(navigator.i_2.invoke(entry) as androidx.lifecycle.u_2)
                    }
                }
                Unit
            }
            2 -> {
                val token = arg0 as SAMFToken
                val gateway = arg1 as SamfAuthGateway
                val codigoFinal = arg2 as String
                val params = value as O5.A_2
                // codigoDispositivo is computed again from the gateway's context on every invoke,
                // while codigoFinal is the string captured at construction.
                D1_2.D(params, "codigoDispositivo", token.generarCodigoDispositivo(gateway.context))
                D1_2.D(params, "codigoFinal", codigoFinal)
                Unit
            }
            // Branches 3 to 9 share one shape: arg2 is a SamfOperationsGateway and value is the
            // token. Only the list changes, and its order is the order of fields handed to
            // signFields.
            3 -> {
                val usuario = arg0 as Usuario
                val notificacion = arg1 as Notificacion
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, notificacion.id, usuario.identificacion.plano)
                )
            }
            4 -> {
                val usuario = arg0 as Usuario
                val passkey = arg1 as Passkey
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, passkey.id)
                )
            }
            5 -> {
                val usuario = arg0 as Usuario
                val identificacion = arg1 as Identificacion
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                // Branches 5, 8, 10 and 13 start the list with q1_2.o applied to the token,
                // "samfToken" and the user, where most other branches start with the username.
                service.signFields(
                    token,
                    listOf(q1_2.o(token, "samfToken", usuario), identificacion.plano, usuario.username)
                )
            }
            6 -> {
                val usuario = arg0 as Usuario
                val beneficiario = arg1 as Beneficiario
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, beneficiario.alias)
                )
            }
            7 -> {
                val usuario = arg0 as Usuario
                val producto = arg1 as Producto
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, producto.numero)
                )
            }
            8 -> {
                val usuario = arg0 as Usuario
                val tipo = arg1 as PagoServicio.Tipo
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(q1_2.o(token, "samfToken", usuario), tipo.metodo)
                )
            }
            9 -> {
                val usuario = arg0 as Usuario
                val operacion = arg1 as ResultadoOperacion
                val service = arg2 as SamfOperationsGateway
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, operacion.numeroReferencia)
                )
            }
            10 -> {
                val usuario = arg0 as Usuario
                val servicio = arg1 as Servicio
                val service = arg2 as TalneTorService
                val token = value as SAMFToken
                // Cases 10 to 13 take a TalneTorService in arg2. Cases 11 and 12 build the same
                // lists as 6 and 7, which use SamfOperationsGateway.
                service.signFields(
                    token,
                    listOf(q1_2.o(token, "samfToken", usuario), servicio.id)
                )
            }
            11 -> {
                val usuario = arg0 as Usuario
                val beneficiario = arg1 as Beneficiario
                val service = arg2 as TalneTorService
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, beneficiario.alias)
                )
            }
            12 -> {
                val usuario = arg0 as Usuario
                val producto = arg1 as Producto
                val service = arg2 as TalneTorService
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, producto.numero)
                )
            }
            13 -> {
                val usuario = arg0 as Usuario
                val tarjeta = arg1 as PagoTarjeta
                val service = arg2 as TalneTorService
                val token = value as SAMFToken
                // The amount is montoCompleto() with every dot removed, so for example "12.50"
                // becomes "1250". The list order is the token-derived value, source account,
                // amount, then card number.
                service.signFields(
                    token,
                    listOf(
                        q1_2.o(token, "samfToken", usuario),
                        tarjeta.cuentaOrigen.numeroCompleto,
                        tarjeta.monto.montoCompleto().replace(".", ""),
                        tarjeta.tarjetaPagar.numero
                    )
                )
            }
            else -> {
                // Catches every i outside 0 to 13, negatives included. arg1 must be a String, and
                // that single field is appended after the username and the plain identification.
                val usuario = arg0 as Usuario
                val campo = arg1 as String
                val service = arg2 as ExtranjeraRequests
                val token = value as SAMFToken
                service.signFields(
                    token,
                    listOf(usuario.username, usuario.identificacion.plano, campo)
                )
            }
        }
    }
}
