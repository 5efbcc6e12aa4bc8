/*
 * Rebuilds a Passkey from a parcel, reading strings, a platform constant's name and two serialized
 * dates in a fixed order; newArray supplies the typed array the platform asks for.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcel
import android.os.Parcelable
import java.time.ZonedDateTime

internal class PasskeyCreator : Parcelable.Creator<Passkey> {
  /**
   * Reads the fields in the order Passkey.writeToParcel writes them; the platform by its name.
   */
  override fun createFromParcel(parcel: Parcel) = Passkey(
    id = parcel.readString()!!,
    plataforma = Passkey.Plataforma.valueOf(parcel.readString()!!),
    marca = parcel.readString()!!,
    modelo = parcel.readString()!!,
    llavePublica = parcel.readString()!!,
    fechaCreacion = parcel.readSerializable() as ZonedDateTime,
    fechaUltimoUso = parcel.readSerializable() as ZonedDateTime?
  )

  /**
   * Every slot starts null until the platform fills it.
   */
  override fun newArray(size: Int) = arrayOfNulls<Passkey>(size)
}
