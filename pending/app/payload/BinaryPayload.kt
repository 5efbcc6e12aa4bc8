/*
 * Wraps raw bytes; hashCode and toString use the array's contents.
 */
package app.payload

data class BinaryPayload(
    val data: ByteArray,
) : Payload() {
    override fun hashCode(): Int = data.contentHashCode()

    override fun toString(): String = "Binary(data=${data.contentToString()})"
}
