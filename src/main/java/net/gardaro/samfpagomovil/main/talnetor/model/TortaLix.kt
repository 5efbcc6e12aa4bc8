/*
 * Holds a payment contact made of an alias, a phone, an identification and a bank code, and moves
 * it between three forms. These are a kotlinx-serialization JSON object, an Android Parcel, and a
 * Beneficiario. The Parcel path depends on writeToParcel and CREATOR keeping the same field order,
 * with identificacion nested as its own Parcelable. equals and hashCode are written by hand over
 * the same four fields and agree with each other, so records with equal fields behave as the same
 * key in sets and maps.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

import app.resources2.DimenIds
import serialization.dispatcher
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer2
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

@Keep
@Serializable
data class TortaLix(
    val alias: String,
    val telefono: String,
    @Serializable(with = IdentificacionSerializer2::class) val identificacion: Identificacion,
    val codigoBanco: String
) : Parcelable
{
    // Serializable holder for a list of records, where the property name PAGFRE is the JSON key of
    // that list.
    @Keep
    @Serializable
    data class Intermedio(val PAGFRE: List<TortaLix>)

    // Compares all four fields, so two records that differ only in object identity are equal.
    override fun equals(other: Any?): Boolean
    {
        return when
        {
            other === this           -> true
            other is TortaLix   ->
                other.alias == alias &&
                        other.codigoBanco == codigoBanco &&
                        other.telefono == telefono &&
                        other.identificacion == identificacion
            else                     -> false
        }
    }

    override fun describeContents(): Int { return 0 }

    // The order alias, telefono, identificacion, codigoBanco must match the reads in CREATOR.
    // Reordering either side would shift every later field.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        with(dest)
        {
            writeString(alias)
            writeString(telefono)
            writeParcelable(identificacion, flags)
            writeString(codigoBanco)
        }
    }

    @Suppress("DuplicatedCode")
    override fun hashCode(): Int
    {
        // Starts at 17 and folds in each field as 31 * previous + field hash, in the same field
        // order that equals uses. Int overflow wraps silently, which only changes the hash value.
        var resultado: Int = 17
        resultado = 31 * resultado + alias.hashCode()
        resultado = 31 * resultado + telefono.hashCode()
        resultado = 31 * resultado + identificacion.hashCode()
        resultado = 31 * resultado + codigoBanco.hashCode()
        return resultado
    }

    override fun toString(): String
    {
        // Builds text such as "TortaLix(alias=Ana, telefono=04141234567, identificacion=...,
        // codigoBanco=0102)", where identificacion appears through its own toString.
        return with(StringBuilder())
        {
            append("TortaLix(")
            append("alias=").append(alias).append(", ")
            append("telefono=").append(telefono).append(", ")
            append("identificacion=").append(identificacion).append(", ")
            append("codigoBanco=").append(codigoBanco)
            append(")")
            toString()
        }
    }

    // Bank code "0007" is replaced by "0175" for both the code and the name lookup. When no bank
    // in bancos matches, the code itself becomes the name. The first codigo_area_len characters go
    // to codigoTelefono and the rest to telefonoContrato: with a length of 4, "04141234567" gives "0414" and
    // "1234567". A shorter number leaves telefono empty.
    fun aBeneficiario(resources: Resources, bancos: List<Banco.BancoOperacionInmediata>, debin: Boolean = false): Beneficiario =
        Beneficiario(
            alias = alias,
            identificacion = identificacion,
            codigoBanco = codigoBanco.takeUnless { it == "0007" } ?: "0175",
            nombreBanco = bancos.find { it.codigo == (codigoBanco.takeUnless { it == "0007" } ?: "0175") }?.nombre
                ?: codigoBanco.takeUnless { it == "0007" } ?: "0175",
            codigoTelefono = telefono.take(resources.getInteger(DimenIds.codigo_area_len)),
            telefonoContrato = telefono.drop(resources.getInteger(DimenIds.codigo_area_len)),
            tipoBeneficiario = if (debin) Beneficiario.Tipo.COBRO else Beneficiario.Tipo.TRANSFERENCIA
        )

    // Encodes with the generated serializer(), which sends identificacion through
    // IdentificacionSerializer2. The jsonObject accessor throws IllegalArgumentException if the
    // encoded element is not a JSON object.
    fun aJsonObject(): JsonObject =
        dispatcher.encodeToJsonElement(serializer(), this).jsonObject

    companion object
    {
        // This sentinel holds the literal text "null" in its string fields, not Kotlin null. By
        // equals, any record that carries these same values and Identificacion.NULL is equal to
        // it.
        val NULL: TortaLix = TortaLix(
            alias          = "null",
            telefono       = "null",
            identificacion = Identificacion.NULL,
            codigoBanco    = "null"
        )

        private const val TAG_PAGO_FRECUENTE: String     = "afiliado"
        private const val TAG_IDENTIFICACION: String     = "identificador"
        private const val TAG_IDENTIFICACION_2: String   = "cedula"
        private const val TAG_ALIAS: String              = "alias"
        private const val TAG_TELEFONO: String           = "tlf"
        private const val TAG_TELEFONO_2: String         = "numero"
        private const val TAG_BANCO: String       = "banco"
        // Evaluates to the simple class name "TortaLix".
        val TAG: String = TortaLix::class.java.simpleName

        @JvmField
        val CREATOR: Parcelable.Creator<TortaLix> = object : Parcelable.Creator<TortaLix> {
            // Reads in write order and loads identificacion with the TortaLix class loader. Each
            // !! throws NullPointerException if a field comes back null instead of creating a
            // record with a null field.
            override fun createFromParcel(parcel: Parcel): TortaLix = with(parcel) {
                TortaLix(
                    readString()!!,
                    readString()!!,
                    readParcelable<Identificacion>(TortaLix::class.java.classLoader)!!,
                    readString()!!,
                )
            }

            override fun newArray(size: Int): Array<TortaLix?> = arrayOfNulls(size)
        }
    }
}
