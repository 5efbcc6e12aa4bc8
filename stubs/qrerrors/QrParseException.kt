/* Stand-in for the error of the EMV merchant-presented QR decoder library (see stubs/tlv/TlvMap.kt). */
package qrerrors

class QrParseException(message: String, val code: Int = 0) : Exception(message)
