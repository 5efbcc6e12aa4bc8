/*
 * Supplies Android-specific TLS behaviour to the TrustPlatform base. It picks provider adapters
 * for extension setup, builds a chain cleaner for a trust manager, and defers cleartext rules to
 * the platform's NetworkSecurityPolicy. The provider list is fixed once at construction. Each
 * socket call then scans that list in order and uses the first provider whose matchesSocket
 * accepts the socket.
 */
package app.ui.view

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import app.platform.SecureClient
import app.security.BasicTrustAnchorLookup
import app.tls.AndroidProviderAdapter
import app.tls.BouncyCastleProviderAdapter
import app.tls.ConscryptProviderAdapter
import app.tls.ExtensionsTrustManager
import app.tls.ProviderAdapter
import app.tls.Sdk29TrustProvider
import app.tls.TrustProvider
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidTrustPlatform : TrustPlatform() {

  private val trustProviders: List<TrustProvider>

  init {
    // Order matters: the SDK 29 provider, when present, comes first and so wins over the adapters
    // for any socket it matches. When the SDK check fails, its null entry is dropped by
    // filterNotNull.
    val providers = listOf(
      if (tlsExtensionsSupported) Sdk29TrustProvider() else null,
      ProviderAdapter(AndroidProviderAdapter.factory),
      ProviderAdapter(ConscryptProviderAdapter.factory),
      ProviderAdapter(BouncyCastleProviderAdapter.factory)
    ).filterNotNull()

    // Providers whose isSupported is false at construction are never consulted afterwards.
    trustProviders = providers.filter { it.isSupported() }
  }

  override fun buildChainCleaner(trustManager: X509TrustManager): ChainCleaner {
    // Prefers the platform extensions wrapper. If the constructor rejects the trust manager with
    // IllegalArgumentException, it falls back to an index of its trust roots.
    return getExtensionsTrustManager(trustManager)?.let {
      ExtensionsTrustManager(trustManager, it)
    } ?: BasicTrustAnchorLookup(buildTrustRootIndex(trustManager))
  }

  override fun configureTlsExtensions(
    socket: SSLSocket,
    hostname: String?,
    protocols: List<String>,
  ) {
    // With no matching provider this does nothing, and getSelectedProtocol below returns null.
    val provider = trustProviders.firstOrNull { it.matchesSocket(socket) }
    provider?.configureTlsExtensions(socket, hostname, protocols)
  }

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    val provider = trustProviders.firstOrNull { it.matchesSocket(socket) }
    return provider?.getSelectedProtocol(socket)
  }

  override fun isCleartextTrafficPermitted(hostname: String): Boolean {
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
  }

  companion object {
    private val tlsExtensionsSupported =
      SecureClient.isAndroid() && Build.VERSION.SDK_INT >= 29
    private fun getExtensionsTrustManager(trustManager: X509TrustManager): X509TrustManagerExtensions? {
      return try {
        X509TrustManagerExtensions(trustManager)
      } catch (_: IllegalArgumentException) {
        null
      }
    }
  }
}
