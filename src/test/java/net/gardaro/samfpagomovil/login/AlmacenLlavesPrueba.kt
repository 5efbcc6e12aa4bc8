/*
 * Registers a java.security Provider named AndroidKeyStore that offers two services, a KeyStore
 * and an AES KeyGenerator. Both are backed by one in-memory map from alias to key. The generator
 * takes the alias from the KeyGenParameterSpec it is initialised with and files each new key under
 * it. The store reads, lists and deletes entries in that same map. instalar must run before the
 * code under test asks for these services: it empties the map and adds the provider only when none
 * by that name is registered yet.
 */
package net.gardaro.samfpagomovil.login

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The device's "AndroidKeyStore", which Robolectric lacks: the AES keys that KeyGenerator makes
 * for an alias are kept in memory, and KeyStore hands them back by that alias.
 */
object AlmacenLlavesPrueba : Provider("AndroidKeyStore", "1.0", "AndroidKeyStore de pruebas") {
    /**
     * The object is a singleton, so this map is shared by every KeyStore and KeyGenerator engine
     * it creates, and its contents last from test to test until instalar clears them.
     */
    private val llaves = mutableMapOf<String, SecretKey>()

    init {
        // Each getInstance call gets a fresh engine from the lambda. The key data lives only in
        // the shared map.
        putService(Servicio("KeyStore", "AndroidKeyStore") { Almacen() })
        putService(Servicio("KeyGenerator", "AES") { Generador() })
    }

    fun instalar() {
        llaves.clear()
        // After the first call the provider stays registered for the JVM, so later calls only
        // empty the map.
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    /**
     * The class name given to Provider.Service is empty because newInstance is overridden and
     * builds the engine with crear instead of by reflection.
     */
    private class Servicio(tipo: String, algoritmo: String, val crear: () -> Any) :
        Provider.Service(AlmacenLlavesPrueba, tipo, algoritmo, "", null, null) {
        override fun newInstance(parametro: Any?) = crear()
    }

    private class Generador : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(parametros: AlgorithmParameterSpec, azar: SecureRandom?) {
            // Only a KeyGenParameterSpec is accepted. Any other spec throws ClassCastException
            // here.
            alias = (parametros as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(azar: SecureRandom?) = Unit
        override fun engineInit(bits: Int, azar: SecureRandom?) = Unit
        /**
         * Each call makes 32 random bytes, which is a 256-bit AES key, and replaces any key
         * already stored under the same alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { llaves[alias] = it }
    }

    private class Almacen : KeyStoreSpi() {
        /**
         * The password is ignored, and an alias that was never generated returns null.
         */
        override fun engineGetKey(alias: String, clave: CharArray?): Key? = llaves[alias]
        override fun engineLoad(entrada: InputStream?, clave: CharArray?) = Unit
        override fun engineContainsAlias(alias: String) = alias in llaves
        override fun engineDeleteEntry(alias: String) { llaves.remove(alias) }
        /**
         * The keys are copied into a list, so the enumeration does not change if the map does.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(llaves.keys.toList())
        override fun engineSize() = llaves.size
        override fun engineIsKeyEntry(alias: String) = alias in llaves
        /**
         * Every entry is a key, so all the certificate lookups return false or null.
         */
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineGetCertificateAlias(certificado: Certificate): String? = null
        /**
         * Keys can enter only through the generator. Setting entries or storing the keystore
         * throws UnsupportedOperationException.
         */
        override fun engineSetKeyEntry(alias: String, llave: Key, clave: CharArray?, cadena: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, llave: ByteArray, cadena: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, certificado: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(salida: OutputStream?, clave: CharArray?) = throw UnsupportedOperationException()
    }
}
