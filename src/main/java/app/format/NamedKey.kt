/*
 * Wraps a name string; equality, hash and text all come from it.
 */
package app.format

class NamedKey(val name: String) {
    override fun equals(other: Any?): Boolean {
        return if (other is NamedKey) name == other.name else false
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name
}
