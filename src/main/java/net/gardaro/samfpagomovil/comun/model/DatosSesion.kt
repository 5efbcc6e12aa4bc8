/*
 * Holds a session's data and flattens it into an Android Parcel so it can pass between components.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in the same order. Usuario and
 * ParametrosPasskey are written by their own writeToParcel with no type header. The lists and the
 * map are written as a count followed by their elements, and map keys are written as enum names.
 * Adding or reordering a field means changing both sides together, or every later read is shifted.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda

@Keep
data class DatosSesion(
    val usuario: Usuario,
    val consolidadosMonedas: List<ConsolidadoMoneda>,
    val limitesServicioNacional: List<LimiteServicio>,
    val menuNavegacion: MenuNavegacion,
    val comandosPorServicio: Map<TipoServicio, List<Comando>>,
    val mensajeServidor: String,
    val diasVigenciaClave: Int,
    val advertenciaVigenciaClave: Int,
    val cantidadInicialNotificacionesNoLeidas: Int,
    val parametrosPasskey: ParametrosPasskey
) : Parcelable {

    companion object {
        val TAG: String = "DatosSesion"

        @JvmField
        @Keep
        val CREATOR = object : Parcelable.Creator<DatosSesion> {
            // Reads the fields in the order written by writeToParcel
            override fun createFromParcel(parcel: Parcel): DatosSesion {
                return DatosSesion(
                    Usuario.CREATOR.createFromParcel(parcel), // usuario
                    (1..parcel.readInt()).map {
                        parcel.readParcelable<ConsolidadoMoneda>(ConsolidadoMoneda::class.java.classLoader)!!
                    },
                    (1..parcel.readInt()).map {
                        parcel.readParcelable<LimiteServicio>(LimiteServicio::class.java.classLoader)!!
                    },
                    parcel.readParcelable<MenuNavegacion>(MenuNavegacion::class.java.classLoader)!!,
                    (1..parcel.readInt()).associate {
                        TipoServicio.valueOf(parcel.readString()!!) to
                                (1..parcel.readInt()).map { parcel.readParcelable<Comando>(Comando::class.java.classLoader)!! }
                    },
                    parcel.readString()!!, // mensajeServidor
                    parcel.readInt(), // diasVigenciaClave
                    parcel.readInt(), // advertenciaVigenciaClave
                    parcel.readInt(), // cantidadInicialNotificacionesNoLeidas
                    ParametrosPasskey.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<DatosSesion?> = arrayOfNulls(size)
        }
        private const val DIAS_VIGENCIA_CLAVE_TAG = "DiasVencerClave"
        private const val ADVERTENCIA_VIGENCIA_CLAVE_TAG = "DiasClaveAdvertencia"
        private const val CANTIDAD_NOTIFICACIONES_NO_LEIDAS_TAG = "numeroMensaje"
        private const val MENSAJE_SERVIDOR_TAG = "mensajeServidor"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Usuario goes first without the class-name header that writeParcelable would add, which
        // is why the reader calls Usuario.CREATOR directly instead of readParcelable.
        usuario.writeToParcel(dest, flags)
        with(dest) {

            writeInt(consolidadosMonedas.size)
            consolidadosMonedas.forEach { writeParcelable(it, flags) }

            writeInt(limitesServicioNacional.size)
            limitesServicioNacional.forEach { writeParcelable(it, flags) }

            writeParcelable(menuNavegacion, flags)

            writeInt(comandosPorServicio.size)
            // For a map with one key holding two commands, the stream gets 1, the key's name, 2,
            // then the two parcelables.
            comandosPorServicio.forEach { (tipoServicio, comandos) ->
                writeString(tipoServicio.name)
                writeInt(comandos.size)
                comandos.forEach { writeParcelable(it, flags) }
            }

            writeString(mensajeServidor)

            writeInt(diasVigenciaClave)

            writeInt(advertenciaVigenciaClave)

            writeInt(cantidadInicialNotificacionesNoLeidas)

            parametrosPasskey.writeToParcel(dest, flags)
        }
    }

}
