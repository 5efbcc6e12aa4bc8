/*
 * Holds the signed-in user's profile, which can be serialized, parcelled, and saved to or loaded
 * from preferences. For serialization, identificacion is written as one string through
 * IdentificacionSerializer2. For parcels, writeToParcel and CREATOR move the fields by hand in a
 * fixed order. guardarDatosUsuario encrypts some fields through SAMFToken into the private
 * "userPref" preferences, and loadUsuario hands reading back to UsuarioPrefs.
 */
package net.gardaro.samfpagomovil.comun.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.content.edit
import kotlinx.serialization.Serializable
import net.welsarel.samfmobile.SAMFToken

@Keep
@Serializable
data class Usuario(
	val username: String,
	val nombreCompleto: String,
	@Serializable(IdentificacionSerializer2::class)
	val identificacion: Identificacion,
	val telefonoCelular: String,
	val ultimaConexion: String = "",
	val isInvitado: Boolean = false,
	val codigoPE: String = "",
	val desafioPE: String = ""
) : Parcelable {

	/**
	 * Takes the text up to the first whitespace, in lower case with its first letter capitalised.
	 * Example: "ABC DEF" gives "Abc". Empty or whitespace-led names give "".
	 */
	val primerNombre: String
		get() = nombreCompleto.lowercase().takeWhile { !it.isWhitespace() }.replaceFirstChar { it.uppercaseChar() }

	val isPagoElectronico: Boolean
		get() = codigoPE.isNotBlank()

	val isPersonaJuridica
		get() = identificacion.obtenerTipoPersona() == TipoPersona.JURIDICO

	/** Key of this save: a fresh 8-digit code, which loadUsuario drops after decrypting. */
	private val randomCode: String
		get() = UsuarioPrefs.generateRandomCode(UsuarioPrefs())

	/**
	 * Only username, name, identification plano, phone and, when present, codigoPE are stored.
	 * Each encriptarString call reads the randomCode getter anew, so each call gets its own code.
	 */
	fun guardarDatosUsuario(context: Context) {
		val samfToken = SAMFToken.getSAMFToken()
		context.getSharedPreferences(PREFS_USUARIO, Context.MODE_PRIVATE).edit {
			putString(KEY_USERNAME, samfToken.encriptarString(context, username, randomCode))
			putString(KEY_NOMBRE, samfToken.encriptarString(context, nombreCompleto, randomCode))
			putString(KEY_CEDULA, samfToken.encriptarString(context, identificacion.plano, randomCode))
			putString(KEY_CELULAR, samfToken.encriptarString(context, telefonoCelular, randomCode))
			// When codigoPE is blank, this edit writes nothing under the "pe" key.
			if (isPagoElectronico) {
				putString(KEY_CODIGO_PE, samfToken.encriptarString(context, codigoPE, randomCode))
			}
		}
	}

	override fun describeContents() = 0

	/**
	 * Any field added here must be read at the same position in CREATOR. isInvitado goes out as 1
	 * or 0 because it is written with writeInt.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(username)
		writeString(nombreCompleto)
		writeParcelable(identificacion, flags)
		writeString(telefonoCelular)
		writeString(ultimaConexion)
		writeInt((if (isInvitado) 1 else 0))
		writeString(codigoPE)
		writeString(desafioPE)
	}

	companion object {
		private const val TAG = "Usuario"

		private const val TAG_TELEFONO_CELULAR = "PhoneNumP2P"

		private const val PREFS_USUARIO = "userPref"
		private const val KEY_USERNAME = "user"
		private const val KEY_CEDULA = "ced"
		private const val KEY_NOMBRE = "nombre"
		private const val KEY_CELULAR = "cel"
		private const val KEY_CODIGO_PE = "pe"

		@JvmStatic
		fun loadUsuario(context: Context) = UsuarioPrefs.loadUsuario(context)

		@JvmField
		val CREATOR = object : Parcelable.Creator<Usuario> {
			// Lee los campos en el mismo orden en que los escribe writeToParcel
			override fun createFromParcel(it: Parcel) = Usuario(
				it.readString()!!,
				it.readString()!!,
				it.readParcelable<Identificacion>(Identificacion::class.java.classLoader)!!,
				it.readString()!!,
				it.readString()!!,
				it.readInt() != 0,
				it.readString()!!,
				it.readString()!!
			)

			override fun newArray(size: Int) = arrayOfNulls<Usuario>(size)
		}
	}
}
