/*
 * Rebuilds a Limites from a Parcel by reading two serialized BigDecimals in constructor order, so
 * the writing side must write them in that same order.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor.Limites

class ParametrosTalneTorLimitesCreator: Parcelable.Creator<Limites> {

  override fun createFromParcel(parcel: Parcel): Limites {
    return Limites(parcel.readSerializable() as BigDecimal, parcel.readSerializable() as BigDecimal)
  }

  override fun newArray(size: Int): Array<Limites?> {
    return arrayOfNulls(size)
  }
}
