/*
 * Abstract exception base whose message is the CharSequence's text, or null.
 */
package app.errors

abstract class CodedException(message: CharSequence?, type: String)
    : Exception(message?.toString()) {

    companion object {
        const val DEFAULT_CODE = 0
    }
}
