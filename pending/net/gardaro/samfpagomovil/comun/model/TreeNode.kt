package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class TreeNode(val value: Parcelable) : Parcelable {
    var parent: TreeNode? = null
    var children = ArrayList<TreeNode>()

    /**
     * Busca recursivamente en este nodo y en sus ramas.
     *
     * @param kriterio Filtro del elemento TreeNode que se quiere encontrar.
     * @return El primer elemento TreeNode que haga match contra el filtro en el árbol.
     */
    fun find(kriterio : H0.h_2 ) : TreeNode? {
        // Pre-order search: this node is tested before its children, and children are tested in
        // list order. The result must be a Boolean, or the cast throws ClassCastException.
        if(kriterio.invoke(value) as Boolean) { return this }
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
            val space  = x5.u_2.J( level, " ")
            // Une los hijos, cada uno en una línea con la indentación del nivel
            val zones  = treeSubList.joinToString(separator = "\n $space")
            stringTree =  "$stringTree {\n $space$zones\n$space}"
            }
        }
        return stringTree
        }

    companion object {
    @Suppress("UNCHECKED_CAST")
    @JvmField val CREATOR = ModelParcelableCreator(14) as Parcelable.Creator<TreeNode>
    } }
