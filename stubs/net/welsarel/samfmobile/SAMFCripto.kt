/*
 * Part of the stand-in for the vendor's soft-token SDK (net.welsarel.samfmobile, native code, not
 * obtainable): the key handling that the token stand-in (SAMFToken) and the SAMF server stand-in
 * (stubs/samfserver) share. AES-GCM for the messages, PBKDF2 for the activation code, HOTP
 * (RFC 4226) for one-time codes and an HMAC challenge/response for transaction signatures.
 */
package net.welsarel.samfmobile

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object SAMFCripto {
    /** Transport key between the app and the bank (the SDK's built-in key). */
    private val CLAVE_TRANSPORTE: ByteArray =
        MessageDigest.getInstance("SHA-256").digest("SAMF transporte".toByteArray())

    /** Seconds a time step of the one-time codes lasts. */
    const val PASO_SEGUNDOS = 30L

    private val aleatorio = SecureRandom()

    /** Base64 of iv + AES-GCM(text) under [clave]. */
    fun cifrar(texto: String, clave: ByteArray = CLAVE_TRANSPORTE): String {
        val iv = ByteArray(12).also(aleatorio::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(clave, "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(texto.toByteArray()))
    }

    /** The text [cifrar] hid, or null when it was not made with [clave] or was altered. */
    fun descifrar(texto: String, clave: ByteArray = CLAVE_TRANSPORTE): String? = try {
        val datos = Base64.getDecoder().decode(texto)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(clave, "AES"), GCMParameterSpec(128, datos, 0, 12))
        String(cipher.doFinal(datos, 12, datos.size - 12))
    } catch (e: Exception) {
        null
    }

    /** Key that an activation code opens (the activation QR is encrypted with it). */
    fun claveActivacion(codigoActivacion: String): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(codigoActivacion.toCharArray(), "SAMF".toByteArray(), 10000, 256))
            .encoded

    fun nuevaSemilla(): String = ByteArray(20).also(aleatorio::nextBytes).joinToString("") { "%02x".format(it) }

    fun digitosAleatorios(n: Int): String = (1..n).joinToString("") { aleatorio.nextInt(10).toString() }

    /** HOTP (RFC 4226) of [semilla] (hex) at [contador], [digitos] long. */
    fun hotp(semilla: String, contador: Long, digitos: Int = 8): String =
        truncar(hmac("HmacSHA1", semilla, ByteBuffer.allocate(8).putLong(contador).array()), digitos)

    /** Challenge/response signature of [valores] at time step [paso]. */
    fun firma(semilla: String, paso: Long, valores: List<String>): String =
        truncar(hmac("HmacSHA256", semilla, (listOf(paso.toString()) + valores).joinToString("\u0000").toByteArray()), 8)

    fun pasoActual(ahoraMs: Long = System.currentTimeMillis()): Long = ahoraMs / 1000 / PASO_SEGUNDOS

    private fun hmac(algoritmo: String, semilla: String, datos: ByteArray): ByteArray {
        val mac = Mac.getInstance(algoritmo)
        mac.init(SecretKeySpec(semilla.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), algoritmo))
        return mac.doFinal(datos)
    }

    private fun truncar(h: ByteArray, digitos: Int): String {
        val o = h[h.size - 1].toInt() and 0x0f
        val binario = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        var modulo = 1L
        repeat(digitos) { modulo *= 10 }
        return (binario % modulo).toString().padStart(digitos, '0')
    }
}
