package app.util

/** A date picker's range selection: first and last day, in UTC milliseconds. */
typealias MillisRange = androidx.core.util.Pair<Long, Long>
