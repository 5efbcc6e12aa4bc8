/*
 * Carries an error through the app as an exception that is also Parcelable, so it can be written
 * to and read back from a Parcel. Companion factories build it in two ways: from a server reply,
 * reading a USUA- code out of the plain detail text to pick tipoError and status, or by mapping
 * Volley, IO and XML parser exceptions to localized messages. generarStringError turns codeline
 * and type into a short code, and message joins all fields. Parceling writes the fields in a fixed
 * order and reduces the cause to its printed stack trace, which the parcel constructor rebuilds as
 * a plain Exception.
 */
package net.gardaro.samfpagomovil.error.model

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import java.io.IOException
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import org.xmlpull.v1.XmlPullParserException

/**
 * status, mensaje, detalle and codeline are non-null. tipoError may be null, which
 * generarStringError handles in its fallback branch. causa is passed to Exception, so the cause
 * and super.message come from it.
 */
@Keep
data class SAMFException(
    val status: Status,
    val mensaje: String,
    val detalle: String,
    val codeline: String,
    val tipoError: TipoError?,
    private val causa: Throwable?,
) : Exception(causa), Parcelable {

    init {
        // Replaces this exception's own stack trace with the cause's, so logs point to where the
        // original failure was thrown rather than where it was wrapped.
        if (causa != null) stackTrace = causa.stackTrace
    }

    /**
     * Builds "codeline-code". Types with a fixed letter use that letter; otherwise the code is cut
     * out of a detalle shaped like <error>USUA...</error>, and it is E if detalle has another
     * shape. Example: codeline "K1", tipoError null, detalle "<error>USUA-F07</error>": the text
     * from index 11 up to the closing tag is "-F07", the dash is dropped, and the result is
     * "K1-F07". Factories other than fromRespuesta leave codeline empty, which gives results such
     * as "-E".
     */
    fun generarStringError(): String {

        val error =
            when (tipoError) {
                TipoError.ACTUALIZACION -> "A"
                TipoError.CIERRE_SESION -> "C"
                TipoError.MANTENIMIENTO -> "M"
                TipoError.SESION_DUPLICADA -> "D"
                TipoError.RESET -> "R"
                else -> {
                    if (detalle.startsWith("<error>USUA") && detalle.contains("</error>")) {

                        // 11 is the length of the "<error>USUA" prefix
                        var codigo = detalle.substring(
                                11,
                                detalle.indexOf("</error>"),
                        )

                        // Drops a single leading dash; "<error>USUA</error>" yields an empty code
                        // and a result that ends in the dash.
                        if (codigo.startsWith("-")) codigo = codigo.substring(1)

                        codigo

                    } else "E"
                }
            }

        return "$codeline-$error"
    }

    /**
     * fromRespuesta marks only ERROR_GENERAL and FORZAR_CIERRE as RECUPERABLE, and
     * createRecuperable is the only other factory that produces it.
     */
    @Keep
    enum class Status {
        IRRECUPERABLE,
        RECUPERABLE
    }

    /**
     * Constructor to use when re-constructing the object
     * from a parcel
     *
     * @param parcel a parcel from which to read this object
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializableCompat()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializableCompat(),
        Exception(parcel.readString()),
    )

    /**
     * Return a bit mask describing the kinds of special objects
     * contained in this Parcelable instance's marshaled representation.
     *
     * @return a bit mask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    override fun describeContents() = 0

    /**
     * Flatten this object in to a Parcel
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The field order here must match the parcel constructor's read order: status, mensaje,
        // detalle, codeline, tipoError, then the cause text.
        dest.apply {
            writeSerializable(status)
            writeString(mensaje)
            writeString(detalle)
            writeString(codeline)
            writeSerializable(tipoError)
            // The cause is written as its printed stack trace, or as a null string when there is
            // none. The reading side always wraps that string in a new Exception, so a restored
            // object has a non-null cause even when the original had none, and the cause's
            // original type is lost.
            writeString(
                causa?.let {
                    val writer = StringWriter()
                    val printWriter = PrintWriter(writer)
                    it.printStackTrace(printWriter)
                    printWriter.flush()
                    writer.toString()
                }
            )
        }
    }

    /**
     * Example: status IRRECUPERABLE, tipoError RESET, mensaje "m", detalle "d", codeline "c" and
     * no cause give "IRRECUPERABLE (RESET), m, d, c". An empty detalle or codeline still gets its
     * separator.
     */
    override val message: String
        get() {
            val tipoTexto = if (tipoError != null) " ($tipoError)" else ""
            // Throwable(cause) sets super.message to cause.toString(), so it is null without a
            // cause; after a parcel round trip it is the rebuilt Exception's toString.
            val causaError = if (super.message != null) ", ${super.message}" else ""

            return buildString {
                append(status)
                append(tipoTexto)
                append(", ")
                append(mensaje)
                append(", ")
                append(detalle)
                append(", ")
                append(codeline)
                append(causaError)
            }
        }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SAMFException> = object : Parcelable.Creator<SAMFException> {
            override fun createFromParcel(parcel: Parcel) = SAMFException(parcel)

            override fun newArray(size: Int) = arrayOfNulls<SAMFException>(size)
        }

        /**
         * Looks at the first USUA- in detallePlano and the letter after it. Example:
         * "...USUA-T..." maps to MANTENIMIENTO and IRRECUPERABLE; no USUA- at all, or an unlisted
         * letter, gives ERROR_GENERAL and RECUPERABLE. Only this factory takes codeline from the
         * reply.
         */
        fun fromRespuesta(respuestaSAMF: RespuestaSAMF, detallePlano: String): SAMFException {
            val tipo =
                detallePlano.indexOf("USUA-").let { usua ->
                    if (usua == -1) TipoError.ERROR_GENERAL
                    else when (detallePlano.substring(usua, usua + 6)) {
                        "USUA-A" -> TipoError.ACTUALIZACION
                        "USUA-C" -> TipoError.CIERRE_SESION
                        "USUA-D" -> TipoError.SESION_DUPLICADA
                        "USUA-E" -> TipoError.ERROR_GENERAL
                        "USUA-F" -> TipoError.FORZAR_CIERRE
                        "USUA-M" -> TipoError.MANTENIMIENTO
                        "USUA-R" -> TipoError.RESET
                        "USUA-T" -> TipoError.MANTENIMIENTO
                        else -> TipoError.ERROR_GENERAL
                    }
                }

            return SAMFException(
                    status =
                        if (tipo == TipoError.ERROR_GENERAL || tipo == TipoError.FORZAR_CIERRE) Status.RECUPERABLE
                        else Status.IRRECUPERABLE,
                    mensaje = respuestaSAMF.mensaje,
                    detalle = detallePlano,
                    codeline = respuestaSAMF.codeline,
                    tipoError = tipo,
                    causa = null,
            )
        }

        /**
         * Builds an irrecoverable error with no cause and an empty codeline, so its code string
         * starts with a dash.
         */
        fun createIrrecuperable(
            mensaje: String,
            detalle: String = "",
            tipoError: TipoError = TipoError.ERROR_GENERAL,
        ) =
            SAMFException(
                    status = Status.IRRECUPERABLE,
                    mensaje = mensaje,
                    detalle = detalle,
                    codeline = "",
                    tipoError = tipoError,
                    causa = null,
            )

        /**
         * Also IRRECUPERABLE; it differs from createIrrecuperable only by requiring a cause, whose
         * stack trace init copies.
         */
        fun createGeneral(
            mensaje: String,
            detalle: String = "",
            tipoError: TipoError = TipoError.ERROR_GENERAL,
            causa: Exception,
        ) =
            SAMFException(
                    status = Status.IRRECUPERABLE,
                    mensaje = mensaje,
                    detalle = detalle,
                    codeline = "",
                    tipoError = tipoError,
                    causa = causa,
            )

        /**
         * The only recoverable factory besides fromRespuesta. tipoError is null, so
         * generarStringError falls through to parsing detalle.
         */
        fun createRecuperable(mensaje: String, detalle: String, causa: Exception?) =
            SAMFException(
                    status = Status.RECUPERABLE,
                    mensaje = mensaje,
                    detalle = detalle,
                    codeline = "",
                    tipoError = null,
                    causa = causa,
            )

        /**
         * Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it must be
         * matched first to get its own message. Connection, timeout and network failures become
         * recoverable. Auth, server, parse, IO and XML failures become irrecoverable through
         * createGeneral. An existing SAMFException is returned unchanged, and anything else gets
         * the generic message.
         */
        fun fromException(context: Context, exception: Exception): SAMFException =
            when(exception) {
                is NoConnectionError ->
                    createRecuperable(
                            mensaje = context.getString(R.string.error_conexion),
                            detalle = "",
                            causa = exception
                    )
                is TimeoutError ->
                    createRecuperable(
                            mensaje = context.getString(R.string.error_timeout),
                            detalle = "",
                            causa = exception
                    )
                is NetworkError ->
                    createRecuperable(
                            mensaje = context.getString(R.string.error_red),
                            detalle = "",
                            causa = exception
                    )
                is AuthFailureError ->
                    createGeneral(
                            mensaje = context.getString(R.string.error_red),
                            causa = exception,
                    )
                is ServerError,
                is ParseError ->
                    createGeneral(
                            mensaje = context.getString(R.string.error_respuesta),
                            causa = exception
                    )
                is IOException,
                is XmlPullParserException ->
                    createGeneral(
                            mensaje = context.getString(R.string.error_respuesta),
                            causa = exception
                    )
                is SAMFException -> exception
                else ->
                    createGeneral(
                            mensaje = context.getString(R.string.error_general),
                            causa = exception
                    )
            }
    }
}

/**
 * Uses the typed readSerializable overload on API 33 and later, and on older versions uses the
 * untyped call with a cast to T. It returns null when null was written, which can happen for
 * tipoError.
 */
private inline fun <reified T : Serializable> Parcel.readSerializableCompat(): T? {
    return if (Build.VERSION.SDK_INT >= 33) {
        readSerializable(T::class.java.classLoader, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        readSerializable() as T?
    }
}
