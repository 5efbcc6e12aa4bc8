/*
 * Gives direct access to the internal buffer without the copy that toByteArray makes; only the
 * first size() bytes hold written data.
 */
package app.io2

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    fun getBuf(): ByteArray = this.buf
}
