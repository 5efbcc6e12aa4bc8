/*
 * Indexes CA certificates by subject name and finds the indexed certificate whose public key
 * verifies a given certificate's signature. The constructor fills certsBySubject once, and
 * findIssuer only reads it. Equality and hash follow the map's contents.
 */
package app.security

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class TrustRootIndex(vararg caCerts: X509Certificate) : TrustAnchorLookup {

    @JvmField
    val certsBySubject = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()

    init {
        caCerts.forEach { cert ->
            val subject = cert.subjectX500Principal
            // Certificates that share a subject go into one LinkedHashSet, which drops equal
            // duplicates and keeps insertion order, so the earliest added valid issuer wins.
            certsBySubject.getOrPut(subject) { LinkedHashSet() }.add(cert)
        }
    }

    /**
     * Returns null when no subject equals the issuer name or when no candidate's key verifies the
     * signature; any exception from verify counts as a mismatch.
     */
    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        // find candidate issuer certs whose subject matches the certificate issuer
        val candidates = certsBySubject[certificate.issuerX500Principal] ?: return null

        // return the first one whose public key validates the certificate's signature
        return candidates.find { 
            try { 
                certificate.verify(it.publicKey); true 
            } catch (e: Exception) { 
                false 
            } 
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is TrustRootIndex && other.certsBySubject == this.certsBySubject)

    override fun hashCode(): Int = certsBySubject.hashCode()
}
