package crypto

/**
 * Data encrypted with a keystore cipher: [cifrado] the ciphertext, [iv] the cipher's IV, and [fecha] the
 * date of the credentials they hold (empty until known).
 */
data class DatosCifrados(
    val cifrado: ByteArray,
    val iv: ByteArray,
    val fecha: String = "",
)
