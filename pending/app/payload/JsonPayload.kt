/*
 * Holds a JSON text; toString prints the whole text.
 */
package app.payload

data class JsonPayload(
    val jsonString: String,
) : Payload() {
    override fun toString(): String = "Json(jsonString=$jsonString)"
}
