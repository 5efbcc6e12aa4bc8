/*
 * Carries ReciboOperacionFragment's navigation arguments: a required ResultadoOperacion and a
 * notificarVibracion flag that defaults to true. fromBundle rebuilds them from a Bundle and throws
 * when the result is missing or null.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import java.io.Serializable

data class ReciboOperacionFragmentArgs(

  val resultadoOperacion: ResultadoOperacion, val notificarVibracion: Boolean= true): NavArgs {

  companion object {

    @JvmStatic
    fun fromBundle(bundle: Bundle): ReciboOperacionFragmentArgs {
      // The Bundle gets this class's loader before any read, so the Parcelable result can be
      // unmarshalled with the app's own classes.
      bundle.classLoader = ReciboOperacionFragmentArgs::class.java.classLoader
      if(!bundle.containsKey("resultadoOperacion")) {
        throw IllegalArgumentException("Required argument \"resultadoOperacion\" is missing and does not have an android:defaultValue")
      } else if(!Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java) && !Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
        throw UnsupportedOperationException(ResultadoOperacion::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
      }
      val resultadoOperacion= bundle.get("resultadoOperacion") as ResultadoOperacion?
      if(resultadoOperacion===null) {
        throw IllegalArgumentException("Argument \"resultadoOperacion\" is marked as non-null but was passed a null value.")
      }
      // When the key is absent the flag falls back to true, the same as the constructor default.
      return ReciboOperacionFragmentArgs(resultadoOperacion, if(bundle.containsKey("notificarVibracion")) {
        bundle.getBoolean("notificarVibracion")
      } else {
        true
      })
    }
  }
}
