/*
 * Holds the activation flow's shared state: one LiveData per request, each fed a OneShotEvent that
 * wraps a Result, plus solicitudMutable naming the request that is loading. launchLoading runs a
 * suspend block in viewModelScope, brackets it with Cargando(true/false) and turns any exception
 * into a SAMFException; observeResult consumes each event once on the screen side.
 * obtenerCodigoActivacion reads a qr and an otp from the token, drives SAMFToken through
 * activation steps one to four in order and stores the final code in SharedPreferences, where
 * borrarCodigoFinal removes it.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import serialization.dispatcher
import app.data.AnalyticsProvider
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.extensions.readText
import app.extensions.wrapInTag
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Xml
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import net.welsarel.samfmobile.SAMFCodigosRespuestas
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.activacion.model.Estado
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import org.xmlpull.v1.XmlPullParser
import app.resources2.StringResources
import tareas.ActivacionTask
import java.io.IOException

class ActivacionActivityViewModel(application: Application): AndroidViewModel(application) {

    val solicitudMutable      = MutableLiveData<Cargando?>()
    /**
     * Each public name is the same MutableLiveData object as its Mutable twin, not a read-only
     * view, so either one can be set.
     */
    val solicitud             = solicitudMutable
    // Each result below holds a OneShotEvent with the request's Result (a SAMFException on failure)
    @JvmField
    val respuestaMutable      = MutableLiveData<OneShotEvent?>()
    val respuesta             = respuestaMutable

    @JvmField
    val consultaOtpMutable    = MutableLiveData<OneShotEvent?>()
    val consultaOtp           = consultaOtpMutable

    val validacionOtpMutable  = MutableLiveData<OneShotEvent?>()
    val validacionOtp         = validacionOtpMutable

    val activacionMutable     = MutableLiveData<OneShotEvent?>()
    val activacion            = activacionMutable

    val codigoFinalMutable    = MutableLiveData<OneShotEvent?>()
    val codigoFinal           = codigoFinalMutable

    val envioPreguntasMutable  = MutableLiveData<OneShotEvent?>()
    val envioPreguntas         = envioPreguntasMutable
    val estadoPreguntasMutable = MutableLiveData<OneShotEvent?>()
    val estadoPreguntas        = estadoPreguntasMutable
    /**
     * Starts as an empty list, not null, so the question list has a value before any request
     * answers.
     */
    val preguntasMutable       = MutableLiveData<List<Estado>>(emptyList())
    val preguntas              = preguntasMutable

    val consultaClienteMutable     = MutableLiveData<OneShotEvent?>()
    val consultaCliente            = consultaClienteMutable
    val solicitudActivacionMutable = MutableLiveData<OneShotEvent?>()
    val solicitudActivacion        = solicitudActivacionMutable

    // The keyboard's height while it shows (ActivityInsetsCallback); the screens scroll down on it
    val cargandoMutable = MutableLiveData<Int?>()
    val cargando        = cargandoMutable

    @JvmField
    val ioRunner: ActivacionTask       = ActivacionTask(2, this)
    // A failed answer stops listening for the SMS
    @JvmField
    val mainRunner = Observer<OneShotEvent?> { if ((it?.content as Result<*>?)?.isFailure == true) lanzarCorrutina() }

    var reintentoPendiente: Boolean = false
    var usuario: Usuario? = null
    /**
     * Reads and writes the usuario field itself and has no storage of its own.
     */
    var _usuario: Usuario?
        get() = usuario
        set(value) { usuario = value }

    var mostrandoError: Boolean = false
    var pantallaCompleta: Boolean = false

    val appContext: Context get() = getApplication<Application>().applicationContext

    /**
     * Runs [block] as a request of type [tipo]: [cargando] shows it while it runs and [resultado]
     * gets its Result once, as a OneShotEvent; any failure arrives as a SAMFException.
     */
    fun launchLoading(
        cargando: MutableLiveData<Cargando?>,
        tipo: TipoSolicitud,
        resultado: MutableLiveData<OneShotEvent?>,
        block: suspend ActivacionActivityViewModel.() -> Any?,
    ) = viewModelScope.launch {
        cargando.value = Cargando(true, tipo)
        // A SAMFException passes as it is, and any other Exception is turned into one by
        // fromException, so the cast in observeResult's error branch holds.
        val result = try {
            Result.success(block())
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(appContext, e))
        }
        // Loading ends before the result is posted, so a result observer already sees
        // Cargando(false, tipo). Both writes use setValue, which works because viewModelScope runs
        // on the main thread.
        cargando.value = Cargando(false, tipo)
        resultado.value = OneShotEvent(result)
    }

    /** After the bank refused the answers, they are cleared to be typed again. */
    fun validarPreguntas() {
        // Each question keeps its other fields but loses its answer and error, and enfocarPorError
        // turns false. A null list stays null, and the new list notifies observers.
        preguntasMutable.value = preguntasMutable.value?.map {
            it.copy(preguntaDeSeguridad = it.preguntaDeSeguridad.copy(respuesta = ""), error = "", enfocarPorError = false)
        }
    }

    /** Ends the activation: the pending final code and the requests' results are dropped. */
    fun limpiarEstado() {
        // The stored final code is removed through apply(), and the two results become null, which
        // observeResult ignores.
        borrarCodigoFinal()
        activacionMutable.value = null
        consultaClienteMutable.value = null
    }

    override fun onCleared() {
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.Main.immediate).launch(block = SmsRetrieverLambda(this, null, 0) as suspend CoroutineScope.() -> Unit)
        AnalyticsProvider.getInstance(appContext).cancelByTag("ACTIVACION_TAG")
    }

    fun lanzarCorrutina() {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(block = SmsRetrieverLambda(this, null, 0) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Blocking; each failure throws before anything is stored. A SAMFException marks a missing
     * code or a rejected step, and an IOException marks JSON that did not decode.
     */
    internal fun obtenerCodigoActivacion(token: String, csrr: Boolean): String {
        var objetoActivacionAMP = ""
        var codigoActivacion = ""

        if (csrr) {
            val contentActivacion = token.wrapInTag("xml")

            contentActivacion.byteInputStream().use { inputStream ->
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(inputStream, null)

                // Walks every parser event and reads only elements named qr or otp. A later
                // element overwrites an earlier one, and a missing one leaves its empty default.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    when(parser.name) {
                        "qr" -> objetoActivacionAMP = parser.readText()
                        "otp" -> codigoActivacion = parser.readText()
                    }
                }
            }
        } else {
            val activacion: ObjetoActivacion = try {
                // Expects a shape like
                // {"act":{"sfsa":{"serial":"…","otp":"…"},"saol":{"qr":"…"}}}. Any decoding error
                // is rethrown as IOException, which launchLoading turns into a SAMFException.
                dispatcher.decodeFromString(ObjetoActivacion.serializer(), token)
            } catch (e: Exception) {
                throw IOException("Error parseando objeto de activacion", e)
            }

            objetoActivacionAMP = activacion.act.saol.qr
            codigoActivacion = activacion.act.sfsa.otp
        }

        // A blank otp, such as "" or "  ", ends here before SAMFToken is touched; a blank qr is
        // not checked.
        if(codigoActivacion.isBlank()) {
            throw SAMFException.createIrrecuperable(appContext.getString(StringResources.activacion_error_codigo_cliente_invalido), "codigoActivacion = null ó no se encontró en el XML")
        }

        val samfToken: SAMFToken = SAMFToken.getSAMFToken()
        samfToken.activacionUnoSAMFToken(appContext, objetoActivacionAMP)
        samfToken.activacionDosSAMFToken(appContext, codigoActivacion, appContext.getString(StringResources.codigo_cliente))

        // The invalid-code status is tested first so it gets its own message. Any other status
        // that is not success gets the other invalid-code text.
        if (samfToken.SAMFStatusContain(SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum.ERROR_CODIGO_ACTIVACION_INVALIDO.id)) {
            throw SAMFException.createIrrecuperable(appContext.getString(StringResources.activacion_error_codigo_cliente_invalido), "${samfToken.status}: ${samfToken.statusString}")
        } else if (samfToken.statusUltimaOperacionIgualExito() == false) {
            throw SAMFException.createIrrecuperable(appContext.getString(StringResources.activacion_error_codigo_invalido), "${samfToken.status}: ${samfToken.statusString}")
        }

        samfToken.activacionTresSAMFToken(appContext, null)
        if (!samfToken.statusUltimaOperacionIgualExito()) {
            throw SAMFException.createIrrecuperable(appContext.getString(StringResources.error_interno), "activacionTres == null\n${samfToken.status}: ${samfToken.statusString}")
        }

        val codigoFinal = SAMFToken.getSAMFToken().activacionCuatroSAMFToken(appContext)
        if (codigoFinal == null || codigoFinal.isBlank()) {
            throw SAMFException.createIrrecuperable(appContext.getString(StringResources.error_interno), "codigoFinal == null\n${samfToken.status}: ${samfToken.statusString}")
        }

        // Mode 0 is Context.MODE_PRIVATE. apply() writes in the background, so the code may reach
        // disk after this method returns.
        val d: SharedPreferences = appContext.getSharedPreferences(ActivacionActivity.PREFS_NAME, 0)
        with(d.edit()) {
            putString(ActivacionActivity.EXTRA_CODIGO_FINAL_KEY, codigoFinal)
            apply()
        }

        // Only the JSON path saves the user, and there usuario must be set beforehand or !! throws
        // NullPointerException.
        if (!csrr) usuario!!.guardarDatosUsuario(appContext)
        return codigoFinal
    }

    /**
     * Removes the key that obtenerCodigoActivacion writes, in the same preferences file,
     * asynchronously through apply().
     */
    fun borrarCodigoFinal() {
        val d: SharedPreferences = appContext.getSharedPreferences(ActivacionActivity.PREFS_NAME, 0)
        with(d.edit()) {
            remove(ActivacionActivity.EXTRA_CODIGO_FINAL_KEY)
            apply()
        }
    }

    @Keep
    @Serializable
    data class ObjetoActivacion(val act: Act) {
        @Keep
        @Serializable
        data class Act(val sfsa: Sfsa, val saol: Saol) {
            @Keep
            @Serializable
            data class Sfsa(val serial: String, val otp: String)
            @Keep
            @Serializable
            data class Saol(val qr: String)
        }
    }

    companion object {
        private val TAG: String = ActivacionActivityViewModel::class.java.simpleName

        /**
         * Keys start with the class's simple name, e.g. "ActivacionActivityViewModel:usuario_key".
         */
        @JvmField
        val usuarioKey: String = "$TAG:usuario_key"
        val timestampKey: String = "$TAG:timestamp_coe_key"
        val preguntasKey: String = "$TAG:preguntas_key"
    }

    /**
     * Paired with a flag in Cargando to tell which request is loading; the questions screen
     * compares against CONSULTAR_PREGUNTAS.
     */
    @Keep
    enum class TipoSolicitud {
        AUTENTICAR,
        CONSULTAR_OTP,
        VALIDAR_OTP,
        CONSULTAR_PREGUNTAS,
        RESPONDER_PREGUNTAS,
        SOLICITAR_ACTIVACION,
        CODIGO_FINAL
    }
}

/**
 * Observes a request's result events: a new Result goes once to [onSuccess] with its value, or
 * to [onError] with its SAMFException.
 */
fun LiveData<OneShotEvent?>.observeResult(owner: LifecycleOwner, onSuccess: (Any?) -> Unit, onError: (SAMFException) -> Unit) =
    observe(owner) { event ->
        (event?.consume() as Result<*>?)?.let { result ->
            result.exceptionOrNull()?.let { onError(it as SAMFException) } ?: onSuccess(result.getOrNull())
        }
    }
