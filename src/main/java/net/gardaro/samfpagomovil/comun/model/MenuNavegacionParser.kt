/*
 * Builds a tree of MenuNavegacion.Item from XML by recursion, expecting the parser on a START_TAG.
 * Each tag becomes a node named after the tag, visible when its estatus attribute reads true
 * ignoring case; an absent attribute means false.
 */
package net.gardaro.samfpagomovil.comun.model

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Deserializa las opciones del menú principal recibidas como XML y las adapta al uso de un menú
 */
class MenuNavegacionParser {
    companion object {
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseMenu(parser: XmlPullParser): TreeNode<MenuNavegacion.Item> {
            val nombre = parser.name
            val visible = java.lang.Boolean.parseBoolean(
                parser.getAttributeValue(
                    null,
                    "estatus"
                )
            )
            val current = TreeNode(MenuNavegacion.Item(nombre, visible))
            // Each nested start tag recurses, and that call returns after consuming the child's
            // END_TAG, so this loop stops only at the current element's own END_TAG; text events
            // are skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    parseMenu(parser).also {
                        current.children.add(it)
                        it.parent = current
                    }
                }
            }
            return current
        }
    }
}
