package net.gardaro.samfpagomovil.comun.model

import android.os.Parcelable
import androidx.annotation.Keep
import java.util.UUID
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * How an operation is authorised; sent as JSON with its kind under "tipo".
 */
@Serializable
sealed class Autorizacion : Parcelable {

    /**
     * Encodes this value with the shared Json settings and the class serializer, and the result is
     * taken as a JSON object.
     */
    fun aJsonObject(): JsonObject =
        JSON_AUTORIZACION.encodeToJsonElement(serializer(), this).jsonObject

    /**
     * pass is the only field. A BioAuth never equals a Password with the same pass, because data-class
     * equals also compares the class.
     */
    @Keep
    @Serializable
    @SerialName(NOMBRE_BIOAUTH)
    @Parcelize
    data class BioAuth(override val pass: String) : AutorizacionSimple()

    /**
     * Both this and BioAuth extend AutorizacionSimple. Only the class tells them apart when serialized
     * or parcelled.
     */
    @Keep
    @Serializable
    @SerialName(NOMBRE_PASSWORD)
    @Parcelize
    data class Password(override val pass: String) : AutorizacionSimple()

    /**
     * There is a single instance, so equality needs no fields, and toString prints "Ninguna".
     */
    @Keep
    @Serializable
    @SerialName(NOMBRE_NINGUNA)
    @Parcelize
    data object Ninguna : Autorizacion()

    @Keep
    @Serializable
    @SerialName(NOMBRE_PASSKEY)
    @Parcelize
    data class Passkey(
        @Serializable(UuidSerializer::class)
        val uuidPasskey: UUID
    ) : Autorizacion()

    companion object {
        private const val NOMBRE_BIOAUTH = "BIOAUTH"
        private const val NOMBRE_NINGUNA = "NONE"
        private const val NOMBRE_PASSKEY = "PASSKEY"
        private const val NOMBRE_PASSWORD = "PASSWORD"

        /**
         * Built once when the class loads and shared by every aJsonObject call.
         */
        private val JSON_AUTORIZACION = Json(Json.Default, JsonConfigurator()::invoke)
    }
}
