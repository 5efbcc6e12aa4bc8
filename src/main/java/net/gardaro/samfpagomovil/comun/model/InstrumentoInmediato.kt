package net.gardaro.samfpagomovil.comun.model

import android.os.BadParcelableException
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.resources2.StringResources

/**
 * Instrumentos para pago inmediato.
 * Para efectuar pagos de manera inmediata se pueden usar 2 instrumentos:
 * - La cuenta bancaria del cliente.
 * - El numero de telefono del cliente.
 */
class InstrumentoInmediato {

	/**
	 * Metodos de operacion inmediata disponibles.
	 * Metodo: descripcion del metodo de operacion y codigo del instrumento.
	 */
	@Keep
	enum class Metodo(
			@StringRes val idDescripcion: Int,
			val codigo: String
	) {

		/**
		 * Metodo talneTor usando cuenta.
		 */
		CUENTA(
				StringResources.operacion_inmediata_metodo_item_cuenta,
				"CNTA"
		),

		/**
		 * Metodo talneTor usando numero de telefono.
		 */
		TELEFONO(
				StringResources.operacion_inmediata_metodo_item_telefono,
				"CELE"
		)

	}

	/**
	 * Instrumento de tipo cuenta de cliente.
	 * @property valor Cuenta del cliente.
	 * @property isInmediata Indicador de operacion inmediata para la cuenta.
	 */
	@Keep
	@Serializable
	data class Cuenta(

			override val valor: CuentaBancaria,
			val isInmediata: Boolean
	) : InstrumentoPago() {

		// Se obtiene el metodo por el indicador de operacion inmediata.
		override val metodo: Metodo? = if (isInmediata) Metodo.CUENTA else null

		/**
		 * Reads fields in the order writeToParcel writes them: the account parcelable first, then
		 * the immediate flag as an int.
		 */
		constructor(parcel: Parcel) : this(
				run {
					val classLoader = CuentaBancaria::class.java.classLoader
					// Lectura con verificacion de tipo tambien en versiones anteriores a Android 14.
					val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 34) {
						// From API 34 the typed overload rejects any parcelable that is not a
						// CuentaBancaria.
						parcel.readParcelable(classLoader, CuentaBancaria::class.java)
					} else {
						// Older APIs get the same guarantee by checking the type after reading and
						// throwing BadParcelableException.
						parcel.readParcelable<Parcelable>(classLoader)?.also { item ->
							if (!CuentaBancaria::class.java.isInstance(item)) {
								throw BadParcelableException("Parcelable " + item.javaClass
										+ " is not a subclass of required class "
										+ CuentaBancaria::class.java.name
										+ " provided in the parameter")
							}
						}
					}
					// A null account in the parcel fails here with NullPointerException.
					parcelable!! as CuentaBancaria
				},
				parcel.readInt() != 0
		)

		/**
		 * Matches on account number alone, so two accounts differing only in isInmediata count as
		 * equal.
		 */
		override fun esIgualA(otro: InstrumentoPago) : Boolean =
				(otro is Cuenta) && (valor.numero == otro.valor.numero)

		override fun describeContents() : Int = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeParcelable(valor, 0)
			// Stored as 1 or 0; any nonzero int reads back as true.
			parcel.writeInt(if(isInmediata) 1 else 0)
		}

		companion object {

			@JvmField
			val CREATOR: Parcelable.Creator<Cuenta> = object : Parcelable.Creator<Cuenta> {

				override fun createFromParcel(parcel: Parcel) : Cuenta = Cuenta(parcel)

				override fun newArray(size: Int) : Array<Cuenta?> = arrayOfNulls(size)

			}

		}

	}


	/**
	 * Instrumento de tipo telefono.
	 * @property valor Numero de telefono.
	 */
	@Keep
	@Serializable
	data class Telefono(
			override val valor: String
	) : InstrumentoPago() {

		override val metodo: Metodo = Metodo.TELEFONO

		/**
		 * A null string in the parcel fails with NullPointerException.
		 */
		constructor(parcel: Parcel) : this(parcel.readString()!!)

		override fun esIgualA(otro: InstrumentoPago) : Boolean =
				(otro is Telefono) && (valor == otro.valor)

		override fun describeContents() : Int = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(valor)
		}

		companion object CREATOR : Parcelable.Creator<Telefono> {

			override fun createFromParcel(parcel: Parcel) : Telefono = Telefono(parcel)

			override fun newArray(size: Int) : Array<Telefono?> =
					arrayOfNulls(size)

		}

	}

	/**
	 * Objeto con el numero de referencia y el estatus de una operacion.
	 */
	@Keep
	@Serializable
	data class ObjetoEstatus(
	    val numeroReferencia:String,
	    val estatus:ResultadoOperacion.Status
	)

}
