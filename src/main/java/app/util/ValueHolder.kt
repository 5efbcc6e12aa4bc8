package app.util

/** A value that a called function fills in for its caller. */
class ValueHolder {
    var value: Any? = null
}
