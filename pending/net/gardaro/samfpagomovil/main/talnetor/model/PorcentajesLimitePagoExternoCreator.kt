/*
 * Rebuilds a PorcentajesLimitePagoExterno from a Parcel by reading two serialized BigDecimals in
 * constructor-argument order; newArray returns a null-filled array of the requested size.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor.PorcentajesLimitePagoExterno

class PorcentajesLimitePagoExternoCreator: Parcelable.Creator<PorcentajesLimitePagoExterno> {

  override fun createFromParcel(parcel: Parcel): PorcentajesLimitePagoExterno {
    return PorcentajesLimitePagoExterno(parcel.readSerializable() as BigDecimal, parcel.readSerializable() as BigDecimal)
  }

  override fun newArray(size: Int): Array<PorcentajesLimitePagoExterno?> {
    return arrayOfNulls(size)
  }
}
