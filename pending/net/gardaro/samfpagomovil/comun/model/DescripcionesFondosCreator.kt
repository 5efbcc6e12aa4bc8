/*
 * Rebuilds DescripcionesFondos from a Parcel as two count-prefixed lists, the fisicas list then
 * the morales list, with each entry read in place through the Descripcion creator.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class DescripcionesFondosCreator : Parcelable.Creator<DescripcionesFondos> {
    override fun createFromParcel(parcel: Parcel): DescripcionesFondos {
        // Each count must come right before its entries: with a count of 2 and then 0, two entries
        // fill listaFisicas and listaMorales stays empty.
        val cantidadFisicas = parcel.readInt()
        val listaFisicas = buildList(cantidadFisicas) {
            repeat(cantidadFisicas) {
                add(DescripcionesFondos.Descripcion.CREATOR.createFromParcel(parcel))
            }
        }
        val cantidadMorales = parcel.readInt()
        val listaMorales = buildList(cantidadMorales) {
            repeat(cantidadMorales) {
                add(DescripcionesFondos.Descripcion.CREATOR.createFromParcel(parcel))
            }
        }
        return DescripcionesFondos(listaFisicas, listaMorales)
    }

    override fun newArray(size: Int): Array<DescripcionesFondos?> = arrayOfNulls(size)
}
