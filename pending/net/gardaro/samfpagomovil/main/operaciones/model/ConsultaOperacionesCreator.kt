/*
 * Rebuilds a ConsultaOperaciones from a Parcel by reading a count, then that many
 * OperacionEditable entries, then the name of a Tipo constant. The writing side has to emit its
 * values in this same order.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcel
import android.os.Parcelable

class ConsultaOperacionesCreator : Parcelable.Creator<ConsultaOperaciones> {

     override fun createFromParcel(source: Parcel) = source.run {
        val cantidad = readInt()
        val listaOperaciones = ArrayList<OperacionEditable?>(cantidad).apply {
            repeat(cantidad) { add(readParcelable<OperacionEditable>(ConsultaOperaciones::class.java.classLoader)) }
        }
        // If the string is null, the !! throws a NullPointerException. If it names no Tipo
        // constant, valueOf throws an IllegalArgumentException.
        val listaGeneralConsulta = ConsultaOperaciones.Tipo.valueOf(readString()!!)

        ConsultaOperaciones(
                listaOperaciones,
                listaGeneralConsulta
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<ConsultaOperaciones?>(size)

}
