package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat

class TreeNode<T : Parcelable>(val value: T) : Parcelable {
    var parent: TreeNode<T>? = null
    var children: MutableList<TreeNode<T>> = ArrayList()

    /**
     * Busca recursivamente en este nodo y en sus ramas.
     *
     * @param kriterio Filtro del elemento TreeNode que se quiere encontrar.
     * @return El primer elemento TreeNode que haga match contra el filtro en el árbol.
     */
    fun find(kriterio : (T) -> Boolean ) : TreeNode<T>? {
        // Pre-order search: this node is tested before its children, and children are tested in
        // list order.
        if(kriterio.invoke(value)) { return this }
        for(child in children) {  val element = child.find(kriterio); if(element != null ) return element}
        // No match anywhere in this subtree.
        return null
        }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only value and then children are written, in that order. parent is not written.
        dest.writeParcelable(value, 0)
        dest.writeParcelableArray(children.toTypedArray(), 0)
        }

    override fun toString( ) : String {
        val treeSubList = children
        var stringTree   = when(parent) {
            // A node without a parent is treated as the root and gets a leading newline.
            null -> "\n$value (ROOT)"
            else -> value.toString()
            }
        when{
           // A leaf prints only its value, with no braces.
           treeSubList.isNotEmpty() -> {
                var level = 0
                // Cuenta la profundidad del nodo recorriendo sus padres
                var parent = parent
                // Level counts ancestors: the root is 0, and a node with a parent and a
                // grandparent is 2.
                while(parent != null){
                level++
                parent = parent.parent
                }
            // Indentación según el nivel del nodo
            val space  = " ".repeat(level)
            // Une los hijos, cada uno en una línea con la indentación del nivel
            val zones  = treeSubList.joinToString(separator = "\n $space")
            stringTree =  "$stringTree {\n $space$zones\n$space}"
            }
        }
        return stringTree
        }

    companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<TreeNode<Parcelable>> {
        // The node's value is read as any Parcelable found through TreeNode's class loader.
        override fun createFromParcel(parcel: Parcel) = TreeNode(
            parcel.readParcelable<Parcelable>(TreeNode::class.java.classLoader)!!,
        ).apply {
            // Children arrive as a typed array after the value. A null array fails at !!.
            @Suppress("UNCHECKED_CAST")
            children = ParcelCompat.readParcelableArrayTyped(parcel, TreeNode::class.java.classLoader, TreeNode::class.java)!!
                .map { it as TreeNode<Parcelable> }.toMutableList()
            // Each child's parent is set to the node just built, so parent links hold after reading.
            children.forEach { it.parent = this }
        }

        override fun newArray(size: Int) = arrayOfNulls<TreeNode<Parcelable>>(size)
    }
    } }
