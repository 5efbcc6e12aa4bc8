/*
 * Wraps a tree of menu items in which each node carries a name and a status flag. The root item
 * supplies estatus and nombre. buscar wraps whatever node nodo.find returns for a matching name in
 * a new MenuNavegacion, and isOperacionActiva reads that node's status. Parceling writes the whole
 * tree as one parcelable and reads it back with this class's loader.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MenuNavegacion(
    private val nodo: TreeNode<Item>,
) : Parcelable {
    val estatus: Boolean get() = nodo.value.estatus
    val nombre: String get() = nodo.value.nombre

    fun buscar(codigoOperacion: String) = nodo.find { it.nombre == codigoOperacion }?.let(::MenuNavegacion)

    /**
     * An unmatched code counts as inactive instead of throwing.
     */
    fun isOperacionActiva(codigoOperacion: String): Boolean = buscar(codigoOperacion)?.estatus ?: false

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeParcelable(nodo, flags)
    }

    override fun describeContents(): Int = 0

    @Keep
    data class Item(
        val nombre: String,
        val estatus: Boolean,
    ) : Parcelable {
        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            dest.writeString(nombre)
            // estatus is written as 1 or 0, and createFromParcel treats any non-zero int as true;
            // a null name is read back as an empty string.
            dest.writeInt(if (estatus) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel) = Item(
                parcel.readString() ?: "",
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<Item?>(size)
        }
    }

    companion object {
        private const val TAG_MENU = "appMenu"

        /**
         * A single-node tree whose root is named root and is inactive.
         */
        @JvmField
        val VACIO = MenuNavegacion(TreeNode(Item("root", false)))

        @JvmField
        val CREATOR: Parcelable.Creator<MenuNavegacion> = object : Parcelable.Creator<MenuNavegacion> {
            override fun createFromParcel(parcel: Parcel) = MenuNavegacion(
                parcel.readParcelable(
                    MenuNavegacion::class.java.getClassLoader(),
                )!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<MenuNavegacion?>(size)
        }
    }
}
