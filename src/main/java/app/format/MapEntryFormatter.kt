package app.format

import kotlin.jvm.internal.Lambda

/**
 * Formatea una entrada como `  clave = valor`; los arreglos de bytes se muestran elemento a elemento.
 */
object MapEntryFormatter : Lambda<String>(1), (Map.Entry<*, *>) -> String {
    override fun invoke(entry: Map.Entry<*, *>): String {
        val value = entry.value
        // A ByteArray's toString shows only type and identity hash, so bytes are listed as signed
        // values, e.g. [1, -2].
        val valueValueString = if(value is ByteArray) {
            value.joinToString(prefix = "[", postfix = "]", separator = ", ") { b ->
                b.toString()
            }

        } else {
            entry.value.toString()
        }
        // The key must be a NamedKey, or this cast throws ClassCastException.
        return "  ${(entry.key as NamedKey).name} = $valueValueString"
    }
}
