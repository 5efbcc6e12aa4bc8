/*
 * Abstract exception whose message is the CharSequence's string form, or null.
 */
package app.errors

abstract class MessageTypeException(message: CharSequence?, type: String)
    : Exception(message?.toString())
