package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Identificacion(
    val tipo: Tipo,
    val valor: String
) : Parcelable {

    companion object {
        @JvmField
        val NULL = Identificacion(Tipo.VENEZOLANO, "0")
        private fun parseTipo(identificacion: String): Tipo {
            // Extraer el primer carácter del String
            val literal = identificacion.first() // Primer carácter

            // Buscar el tipo de identificación basado en el literal
            return Tipo.entries.firstOrNull { it.literal.equals(literal, ignoreCase = true) }
                ?: throw IllegalArgumentException("El literal $literal no es válido.")
        }
        private fun parseValor(identificacion: String): String {
            // Extraer el número (todo lo que sigue al primer carácter)
            val valorNumerico = identificacion.substring(1) // Omitir el primer carácter

            // Lanzar una excepción si el valor numérico está vacío
            if (valorNumerico.isBlank()) {
                throw IllegalArgumentException("El valor numérico no puede estar vacío.")
            }
            return valorNumerico
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Identificacion> = IdentificacionCreator()

        @JvmStatic
        fun parse(identificacion: String) = IdentificacionCompanion().parse(identificacion)

        /** Like [parse], but a blank text (no stored user) gives [NULL]. */
        @JvmStatic
        fun desdeTexto(texto: String) = if (texto.isBlank()) NULL else parse(texto)

        /** Like [parse], but a text that is no identification gives [NULL]. */
        @JvmStatic
        fun fromString(texto: String) = runCatching { parse(texto) }.getOrDefault(NULL)

        /** The identification a scanned QR carries, e.g. "V12345678" (QrCodeParser). */
        @JvmStatic
        fun fromCode(codigo: String) = parse(codigo)

    }

    @Keep
    enum class Tipo(val literal: Char) {
        VENEZOLANO('V'),
        PASAPORTE('P'),
        EXTRANJERO('E'),
        JURIDICO('J'),
        GOBIERNO('G');

        /** The name of this type of identification (a form's hint). */
        val tituloId: Int
            get() = when (this) {
                VENEZOLANO, EXTRANJERO -> net.gardaro.samfpagomovil.R.string.identificacion_cedula
                PASAPORTE -> net.gardaro.samfpagomovil.R.string.identificacion_pasaporte
                JURIDICO -> net.gardaro.samfpagomovil.R.string.identificacion_rif
                GOBIERNO -> net.gardaro.samfpagomovil.R.string.identificacion_gobierno
            }

        /** The kind of person this type of identification belongs to. */
        val tipoPersona: TipoPersona
            get() = TipoPersona.entries.first { it.tiposIdentificacion.contains(this) }

        companion object {
            /** The types a person may sign with (all of them). */
            const val FIRMA_PERSONAL = 0

            fun obtenerLista(firma: Int): List<Tipo> = entries.toList()
        }
    }

    /** Constructor secundario */
    constructor(identificacion: String) : this(parseTipo(identificacion), parseValor(identificacion))

    init {
        // Validar que el valor sea numérico
        require(TextUtils.isDigitsOnly(valor)) { "El valor $valor debe ser numérico." }
    }

    val estilizado: String
        get() = if (this != NULL) "${tipo.literal}-${valor.trimStart('0')}" else ""

    val plano: String
        get() = if (this != NULL) "${tipo.literal}$valor" else ""

    fun obtenerTipoPersona(): TipoPersona =
        TipoPersona.entries.firstOrNull { it.tiposIdentificacion.contains(tipo) }
            ?: throw NoSuchElementException("El tipo de identificación no está definido para $tipo")

    override fun toString(): String {
        return "Identificacion(tipo=$tipo, valor=$valor)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other::class.java != Identificacion::class.java) return false

        other as Identificacion
        if (tipo != other.tipo) return false
        // Leading zeros are ignored, so "V00123" equals "V123"; hashCode strips them the same way
        // to stay consistent.
        if (valor.trimStart('0') != other.valor.trimStart('0')) return false
        return true
    }

    override fun hashCode() = 31 * tipo.hashCode() + valor.trimStart('0').hashCode()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Stores the enum name, not the single-letter literal.
        dest.writeString(tipo.name)
        dest.writeString(valor)
    }
}

/** Every type of identification, as the automatic buy-sell's form lists them. */
val Identificacion.Tipo.Companion.values: List<Identificacion.Tipo> get() = Identificacion.Tipo.entries
