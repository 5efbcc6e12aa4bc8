/*
 * Builds the DatosGenerales block of a SAMF payload. It first requires an internet-capable network
 * and a local IP from AnalyticsProvider.secureClient, and throws NetworkUnavailableException if
 * either is missing, so block is never called offline. It then calls block with the token to get
 * the OTP and the codigoPE list. User fields become empty strings when usuario or its values are
 * null, and the channel, license, device and app details are added last.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import exceptions.NetworkUnavailableException
import app.data.AnalyticsProvider
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario

object DatosGeneralesFactory {

    fun createDatosGenerales(
        context: Context,
        token: SAMFToken,
        usuario: Usuario?,
        metodo: String,
        servicio: String,
        block: (SAMFToken) -> Pair<String, List<String>?>,
    ): PayloadSAMF.DatosGenerales {

        val secureClient = AnalyticsProvider.secureClient

        // Verificar conexión a internet
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }

        // False when there is no active network or no capabilities for it; otherwise either
        // capability is enough.
        val redDisponible = capabilities?.run {
            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    || hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false

        // IP del dispositivo
        val ip = secureClient.localIp()

        // Both checks are reported together in the message, e.g. "redDisponible: true, ip: null"
        // when there is a connection but the IP lookup returned null.
        if (!redDisponible || ip == null) {
            throw NetworkUnavailableException(Exception("redDisponible: $redDisponible, ip: $ip"))
        }

        // Generar datos de seguridad
        val (otp, codigoPE) = block(token)

        // Generar información del usuario
        val username = usuario?.username.orEmpty()
        // A null usuario and a null identificacion both give an empty plano.
        val plano = usuario?.identificacion?.plano.orEmpty()
        val codigoPEUser = usuario?.codigoPE.orEmpty()
        val canal = "SFM2"
        val licencia = token.mostrarLicencia(context)
        val infoDispositivo = "${token.informacionDelDispotivo()}"

        // Only versionApp needs the context-bound instance; the other device values are read from
        // AnalyticsProvider directly.
        val versionApp = AnalyticsProvider.getInstance(context).versionApp
        val versionOS = AnalyticsProvider.versionOS
        val marca = AnalyticsProvider.marca
        val modelo = AnalyticsProvider.modelo

        // Arguments are positional, in the order of the DatosGenerales constructor. A null
        // codigoPE from block becomes an empty list.
        return PayloadSAMF.DatosGenerales(
            metodo,
            servicio,
            username,
            plano,
            codigoPEUser,
            otp,
            codigoPE ?: emptyList(),
            canal,
            licencia,
            infoDispositivo,
            versionOS,
            versionApp,
            marca,
            modelo,
            ip,
        )
    }
}
