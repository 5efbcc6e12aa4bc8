/*
 * Holds an account number, a balance, minimum and maximum transaction amounts with separate Jur
 * values, and two percentage fields, and carries them between Android components as a Parcelable.
 * Amounts are stored as raw BigDecimals and wrapped in a new bolivar Monto on every property read;
 * the percentages stay plain BigDecimals. writeToParcel and CREATOR must keep the same field
 * order.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
data class CuentaTalneTor(

  val numero: String, private val _saldo: BigDecimal,
  private val _montoMinimoTransaccion: BigDecimal, private val _montoMinimoTransaccionJur: BigDecimal,
  private val _montoMaximoTransaccion: BigDecimal, private val _montoMaximoTransaccionJur: BigDecimal,
  val porcentajePagoRapidoOtrosBancos: BigDecimal, val porcentajePagoRapidoMismoBanco: BigDecimal):
  Parcelable {

  val saldo: Monto
    get()= Monto.ofBolivares(_saldo)

  val montoMinimoTransaccion: Monto
    get()= Monto.ofBolivares(_montoMinimoTransaccion)

  val montoMinimoTransaccionJur: Monto
    get()= Monto.ofBolivares(_montoMinimoTransaccionJur)

  val montoMaximoTransaccion: Monto
    get()= Monto.ofBolivares(_montoMaximoTransaccion)

  val montoMaximoTransaccionJur: Monto
    get()= Monto.ofBolivares(_montoMaximoTransaccionJur)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Write order is the number, then the seven BigDecimals in constructor order; createFromParcel
    // reads them back in exactly this sequence, so both sides must change together.
    dest.writeString(numero)
    dest.writeSerializable(_saldo)
    dest.writeSerializable(_montoMinimoTransaccion)
    dest.writeSerializable(_montoMinimoTransaccionJur)
    dest.writeSerializable(_montoMaximoTransaccion)
    dest.writeSerializable(_montoMaximoTransaccionJur)
    dest.writeSerializable(porcentajePagoRapidoOtrosBancos)
    dest.writeSerializable(porcentajePagoRapidoMismoBanco)
  }

  override fun describeContents(): Int {
    // 0 means the parcel holds no file descriptors.
    return 0
  }

  companion object {

    private const val TAG_DATOSCUENTA= "Datoscuenta"

    @JvmField
    val CREATOR: Parcelable.Creator<CuentaTalneTor> = object : Parcelable.Creator<CuentaTalneTor> {
      // A string followed by seven BigDecimals, in the constructor's parameter order.
      override fun createFromParcel(parcel: Parcel): CuentaTalneTor = with(parcel) {
        CuentaTalneTor(
          readString()!!,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
          readSerializable() as BigDecimal,
        )
      }

      override fun newArray(size: Int): Array<CuentaTalneTor?> = arrayOfNulls(size)
    }
  }
}
