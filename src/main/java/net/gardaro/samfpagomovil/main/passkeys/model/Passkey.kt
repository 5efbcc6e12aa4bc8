/*
 * Models a registered passkey that is decoded from JSON and passed between Android components as a
 * Parcelable. JsonNames lets decoding also accept the server's English keys, and custom
 * serializers handle the platform and both timestamps. The date getters format with either a short
 * numeric pattern or a long Spanish pattern. Parceling writes the fields in a fixed order, which
 * the reader has to follow.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.R
import app.passkeys.PasskeyDateSerializer

@Keep
@Serializable
data class Passkey(
  @JsonNames("credentialId")
  val id: String,

  @JsonNames("platform")
  @Serializable(PlataformaSerializer::class)
  val plataforma: Plataforma,

  @JsonNames("terminalBrand")
  val marca: String,

  @JsonNames("terminalModel")
  val modelo: String,

  @JsonNames("credentialPublicKey")
  val llavePublica: String,

  @JsonNames("creationDatetime")
  @Serializable(PasskeyDateSerializer::class)
  val fechaCreacion: ZonedDateTime,

  @JsonNames("lastUseDatetime")
  @Serializable(PasskeyDateSerializer::class)
  val fechaUltimoUso: ZonedDateTime? = null
) : Parcelable {

  /**
   * Tipo de plataforma para la *passkey*. Los *strings* que deben colocarse como los enumerados definidos abajo deben ser:
   *
   * - Android: `android`
   * - iOS: `ios`
   * - Windows: `windows`
   *
   * @param literal El valor *string* para la plataforma.
   * @param iconoRes El recurso del ícono de la plataforma.
   *
   * @see Passkey.plataforma
   **/
  @Keep
  enum class Plataforma(val literal: String, val iconoRes: Int) {
    ANDROID("android", R.drawable.ic_android_negro_24dp),
    IOS("ios", R.drawable.ic_apple_negro_24dp),
    WINDOWS("windows", R.drawable.ic_windows_negro_24dp),
    OTRA("", R.drawable.ic_banesco_passkey_verde_24dp)
  }

  /**
   * Joins brand and model with a space, so marca "Acme" and modelo "M1" give "Acme M1".
   */
  val dispositivo: String
    get() = "$marca $modelo"

  fun getFechaCreacionFormateada(formatoLargo: Boolean = false): String = fechaCreacion.format(
    if (formatoLargo) {
      formatoFechaUsuarioLargo
    } else {
      formatoFechaUsuarioCorto
    }
  )

  /**
   * Returns "---" when no last use is recorded, so callers always get a string.
   */
  fun getFechaUltimoUsoFormateada(formatoLargo: Boolean = false) = fechaUltimoUso?.format(
    if (formatoLargo) {
      formatoFechaUsuarioLargo
    } else {
      formatoFechaUsuarioCorto
    }
  ) ?: "---"

  override fun writeToParcel(dest: Parcel, flags: Int) {
    with (dest) {
      writeString(id)
      // Writes the enum constant's name, not its literal.
      writeString(plataforma.name)
      writeString(marca)
      writeString(modelo)
      writeString(llavePublica)
      // ZonedDateTime is Serializable, so both timestamps go through Java serialization, and the
      // last-use value may be written as null.
      writeSerializable(fechaCreacion)
      writeSerializable(fechaUltimoUso)
    }
  }

  override fun describeContents() = 0

  companion object {
    /**
     * hh with a gives a 12-hour clock with an AM/PM marker; no locale is passed, so the default
     * locale supplies month and marker text.
     */
    private val formatoFechaUsuarioCorto = DateTimeFormatter.ofPattern("dd/MM/uuuu - hh:mm:ss a")

    /**
     * The es-VE locale spells MMMM as a full Spanish month name, so a March timestamp shows
     * "marzo".
     */
    private val formatoFechaUsuarioLargo = DateTimeFormatter.ofPattern(
      "dd 'de' MMMM 'de' uuuu - hh:mm:ss a",
      Locale.forLanguageTag("es-VE")
    )

    private val TAG = "Passkey"

    const val RELYING_PARTY_ID = "www.banco.example"

    @JvmField
    val CREATOR: Parcelable.Creator<Passkey> = PasskeyCreator()
  }
}
