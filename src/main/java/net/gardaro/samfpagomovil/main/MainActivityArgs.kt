/*
 * Reads the activity's navigation arguments from a Bundle. datosSesion is required and must be
 * non-null, and iniciarCentroNotificaciones is optional with a default of false.
 */
package net.gardaro.samfpagomovil.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import java.io.Serializable

data class MainActivityArgs(val datosSesion:DatosSesion,val iniciarCentroNotificaciones:Boolean):NavArgs
{
	companion object
	{
		@JvmStatic
		fun fromBundle(bundle:Bundle):MainActivityArgs
		{
			// The class loader is set before any read so that a Parcelable DatosSesion can be
			// rebuilt from the app's own classes.
			bundle.setClassLoader(MainActivityArgs::class.java.classLoader)
			if(!bundle.containsKey("datosSesion"))
			{
				throw IllegalArgumentException("Required argument \"datosSesion\" is missing and does not have an android:defaultValue")
			}
			
			// Checked at runtime on the class itself, so it fails before any value is read if
			// DatosSesion is neither Parcelable nor Serializable.
			if(!Parcelable::class.java.isAssignableFrom(DatosSesion::class.java)
				&&!Serializable::class.java.isAssignableFrom(DatosSesion::class.java))
			{
				throw UnsupportedOperationException(DatosSesion::class.java.name+" must implement Parcelable or Serializable or must be an Enum.")
			}
			
			// A key that is present with a null value passes the containsKey check and is rejected
			// here instead.
			val datosSesion = bundle.get("datosSesion") as DatosSesion?
			if(datosSesion==null)
			{
				throw IllegalArgumentException("Argument \"datosSesion\" is marked as non-null but was passed a null value.")
			}
			
			// A missing key gives false; a present one is read as stored.
			val iniciarCentroNotificaciones = if(bundle.containsKey("iniciarCentroNotificaciones"))bundle.getBoolean("iniciarCentroNotificaciones")
			else false
			
			return MainActivityArgs(datosSesion,iniciarCentroNotificaciones)
		}
	}
}
