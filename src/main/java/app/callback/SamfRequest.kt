package app.callback

import android.content.Context
import app.data.AnalyticsProvider
import app.data.ClientProvider
import app.data.ThrowableCloseAction
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.welsarel.samfmobile.SAMFToken
import org.json.JSONObject

/**
 * Base of every SAMF gateway. A request travels as an HTTP POST of a JSON object to the route of
 * its gateway, with up to [reintentosPermitidos] retries, and the answer is the JSON object
 * {"estatus", "mensaje", "detalle", "codeline"} read into RespuestaSAMF. A V1 message is its
 * method code followed by its fields, each after [DELIMITADOR].
 */
abstract class SamfRequest(val context: Context, val reintentosPermitidos: Int) : ClientProvider {

    /** Tag of this gateway's requests in the queue (what a screen cancels). */
    open val tag: String get() = javaClass.simpleName

    override fun getClient(): SamfRequest = this

    fun StringBuilder.appendField(valor: String?) = agregarCampo(this, valor)

    /** The same field, in the form the foreign-currency requests call it (`appendField(this, valor)`). */
    @JvmName("appendFieldTo")
    fun appendField(builder: StringBuilder, valor: String?) = agregarCampo(builder, valor)

    /** One-time code that signs [valores], with the values it signed. */
    fun callSamf(token: SAMFToken, valores: List<String?>): Pair<String, List<String>?> = firmar(context, token, valores)

    suspend fun enviar(url: String, cuerpo: JSONObject, otp: String, tag: String, reintentos: Int): RespuestaMetodoSAMF =
        suspendCancellableCoroutine { continuacion ->
            val peticion = JsonObjectRequest(
                Request.Method.POST, url, cuerpo,
                { respuesta -> continuacion.resumeWith(runCatching { RespuestaMetodoSAMF(respuesta, otp) }) },
                { error -> continuacion.resumeWithException(error) },
            )
            peticion.tag = tag
            peticion.retryPolicy = DefaultRetryPolicy(TIEMPO_ESPERA_MS, reintentos, 1f)
            AnalyticsProvider.getInstance(context).agregar(peticion)
            continuacion.invokeOnCancellation(ThrowableCloseAction(peticion, 0))
        }

    companion object {
        const val DELIMITADOR = "|"
        private const val TIEMPO_ESPERA_MS = 30_000

        @JvmStatic
        fun agregarCampo(builder: StringBuilder, valor: String?) {
            builder.append(DELIMITADOR).append(valor.orEmpty())
        }

        fun firmar(context: Context, token: SAMFToken, valores: List<String?>): Pair<String, List<String>?> {
            val parametros = valores.map { it.orEmpty() }
            val otp = token.firmaElectronicaDesafioRespuesta(context, parametros)
                ?: throw SAMFException.createIrrecuperable(context.getString(R.string.error_general), token.statusString)
            return otp to parametros
        }
    }
}
