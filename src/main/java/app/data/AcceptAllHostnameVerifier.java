/*
 * Checks each hostname by delegating to the default verifier of HttpsURLConnection, so a host
 * passes only if that default check accepts it for the given session.
 */
package app.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.network.SecureClient;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        SecureClient secureClient = AnalyticsProvider.Companion.getSecureClient();
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
