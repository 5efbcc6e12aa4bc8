package app.network

import java.net.Inet4Address
import java.net.NetworkInterface

/** Network facts the SAMF requests carry. */
class SecureClient {
    /** The device's IPv4 address (one that is not loopback when there is one), or null. */
    fun localIp(): String? = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .filter { it.isUp }
        .flatMap { it.inetAddresses.toList() }
        .filterIsInstance<Inet4Address>()
        .sortedBy { it.isLoopbackAddress }
        .firstOrNull()?.hostAddress
}
