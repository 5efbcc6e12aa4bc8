/*
 * Finds the trusted certificate that issued a given certificate by reflectively calling a lookup
 * method on an X509TrustManager. Equality and hashing use both the trust manager and the method,
 * so two indexes are equal only when they would make the same call.
 */
package app.ui.view

import app.security.TrustAnchorLookup
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CustomTrustRootIndex(
  private val trustManager: X509TrustManager,
  private val findByIssuerAndSignatureMethod: Method
) : TrustAnchorLookup {

  override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? {
    return try {
      // An exception thrown inside the invoked method arrives as InvocationTargetException and
      // yields null, meaning no issuer was found. An access failure is treated as impossible and
      // becomes an AssertionError.
      val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, certificate) as TrustAnchor
      trustAnchor.trustedCert
    } catch (e: IllegalAccessException) {
      throw AssertionError("unable to get issues and signature", e)
    } catch (_: InvocationTargetException) {
      null
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomTrustRootIndex) return false

    if (trustManager != other.trustManager) return false
    if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

    return true
  }

  override fun hashCode(): Int {
    var result = trustManager.hashCode()
    result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
    return result
  }

  override fun toString(): String {
    return "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
  }
}
