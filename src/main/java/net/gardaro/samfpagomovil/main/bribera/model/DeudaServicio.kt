/*
 * Represents a service debt as three amounts (overdue, current and total), each with a code and a
 * date, plus an optional Bundle of extra strings. The object moves between Android components as a
 * Parcelable. isDeudaCero weighs the three amounts together with the zero-balance message kept in
 * that Bundle.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
data class DeudaServicio(val deudaVencida: MontoDeuda,
                         val deudaVigente: MontoDeuda,
                         val deudaTotal: MontoDeuda,
                         val dataAdicional: Bundle? = null) : Parcelable {
	/**
	 * Both getters return null when there is no Bundle or when the key is absent.
	 */
	val jsonDeudaDigitel: String?
		get() = dataAdicional?.getString(DATA_ADICIONAL_JSON_DIGITEL)

	val mensajeSaldoCero: String?
		get() = dataAdicional?.getString(DATA_ADICIONAL_MENSAJE_SALDO_CERO)

	override fun describeContents(): Int {
		return 0
	}

	// With forzarMensaje, a zero debt only counts when a zero-balance message is present
	fun isDeudaCero(forzarMensaje: Boolean = false): Boolean {
		// Negative amounts count as zero. All three must be at or below zero. For example, with
		// every amount at 0 and no message, the result is true by default and false with
		// forzarMensaje; if any amount is above 0, it is false.
		val isDeudaCero = (deudaVencida.monto <= BigDecimal.ZERO) &&
				(deudaVigente.monto <= BigDecimal.ZERO) &&
				(deudaTotal.monto <= BigDecimal.ZERO)

		return when {
			forzarMensaje || !isDeudaCero -> isDeudaCero && !mensajeSaldoCero.isNullOrBlank()

			else -> true
		} // when
	}

	/**
	 * The three debts go inline and then the Bundle, so a reader must consume them in exactly this
	 * order.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		deudaVencida.writeToParcel(dest, flags)
		deudaVigente.writeToParcel(dest, flags)
		deudaTotal.writeToParcel(dest, flags)
		dest.writeBundle(dataAdicional)
	}

	@Keep
	data class MontoDeuda(val monto: Monto,
	                      val codigo: String,
	                      val fecha: String) : Parcelable {
		override fun describeContents(): Int = 0

		override fun writeToParcel(dest: Parcel, flags: Int) {
			// writeParcelable stores the class name before the data, so monto must be read back
			// with readParcelable.
			dest.writeParcelable(monto, flags)
			dest.writeString(codigo)
			dest.writeString(fecha)
		}

		companion object {
			@JvmField
			val CREATOR = MontoDeudaCreator()
		}
	}

	@Keep
	@Serializable
	data class DeudaDigitelJson(@JsonNames("MontoVencido")
	                            val montoVencido: String,
	                            @JsonNames("MontoVigente")
	                            val montoVigente: String,
	                            @JsonNames("MontoTotal")
	                            val montoTotal: String,
	                            @JsonNames("MensajeSaldoCero")
	                            val mensajeSaldoCero: String) {
		companion object {
		} // companion object
	} // class

	companion object {
		private val TAG = "DeudaServicio"

		/**
		 * The keys are prefixed with TAG, giving "DeudaServicio:data_adicional_json_digitel".
		 */
		internal val DATA_ADICIONAL_JSON_DIGITEL = "$TAG:data_adicional_json_digitel"
		internal val DATA_ADICIONAL_MENSAJE_SALDO_CERO = "$TAG:data_adicional_mensaje_saldo_cero"

		private const val ATTR_CODIGO = "codigo"
		private const val ATTR_FECHA = "fecha"

		private const val TAG_TIPO_PAGO = "TipoPago"

		@JvmField
		val CREATOR = DeudaServicioCreator()
	} // companion object
}
