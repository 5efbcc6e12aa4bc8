package app.uuid

import com.google.android.gms.internal.measurement.BytesFormatting
import java.io.Serializable

final class Uuid : Comparable<Uuid>, Serializable {
    val mostSignificantBits: Long

    val leastSignificantBits: Long

    /**
     * Any bit pattern is accepted, including all zeros.
     */
    constructor(mostSigBits: Long, leastSigBits: Long) : super() {
        mostSignificantBits = mostSigBits
        leastSignificantBits = leastSigBits
    }
    /**
     * Compares this [Uuid] with the specified [Uuid] by comparing their most significant bits
     * treated as unsigned integers followed by comparing their least significant bits also
     * treated as unsigned integers.
     */
    override operator fun compareTo(other: Uuid): Int {
        // Both halves compare as unsigned, so a half with its top bit set sorts after one without.
        return if (this.mostSignificantBits != other.mostSignificantBits)
            java.lang.Long.compareUnsigned(mostSignificantBits, other.mostSignificantBits)
        else
            java.lang.Long.compareUnsigned(leastSignificantBits, other.leastSignificantBits)
    }

    /**
     * Returns the 36-character hyphenated hex form of this [Uuid].
     */
    override fun toString(): String {
        val buf = ByteArray(36)
        // Writes the groups of 8, 4, 4, 4 and 12 hex digits, with dashes at 8, 13, 18 and 23.
        BytesFormatting.formatBytesInto(this.mostSignificantBits, buf, 0, 0, 4)
        buf[8] = '-'.code.toByte()
        BytesFormatting.formatBytesInto(this.mostSignificantBits, buf, 9, 4, 6)
        buf[13] = '-'.code.toByte()
        BytesFormatting.formatBytesInto(this.mostSignificantBits, buf, 14, 6, 8)
        buf[18] = '-'.code.toByte()
        BytesFormatting.formatBytesInto(this.leastSignificantBits, buf, 19, 0, 2)
        buf[23] = '-'.code.toByte()
        BytesFormatting.formatBytesInto(this.leastSignificantBits, buf, 24, 2, 8)

        // buf only contains hex digits and dashes
        return String(buf, Charsets.UTF_8)
    }

    override fun hashCode(): Int {
        // Swapping the two halves gives the same hash, and equal halves hash to zero.
        val hilo = this.mostSignificantBits xor this.leastSignificantBits
        return hilo.hashCode()
    }

    /**
     * Returns `true` only if [other] is a [Uuid] with the same bits as this one.
     */
    override fun equals(other: Any?): Boolean {
        // Exact class check, so a subclass instance is never equal.
        if ((null === other) || (other.javaClass !== Uuid::class.java)) {
            return false
        }
        if (this === other) {
            return true
        }
        val obj: Uuid? = other as Uuid?
        return this.mostSignificantBits == obj!!.mostSignificantBits && this.leastSignificantBits == obj.leastSignificantBits
    }

    companion object {
        val ZERO: Uuid = Uuid(0, 0)
    }
}
