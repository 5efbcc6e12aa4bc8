package crypto

/**
 * Data encrypted with a keystore cipher: [q] the ciphertext, [r] the cipher's IV, and [s] the
 * date of the credentials they hold (empty until known).
 */
data class DatosCifrados(
    val q: ByteArray,
    val r: ByteArray,
    val s: String = "",
)
