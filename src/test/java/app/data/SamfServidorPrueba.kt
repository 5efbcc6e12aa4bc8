package app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import java.net.URI
import net.gardaro.samfpagomovil.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.math.BigDecimal
import samfserver.Cliente
import samfserver.Cuenta
import samfserver.SamfServidor

/** Starts the SAMF server stand-in on the port of the app's routes, and gives the device a network. */
object SamfServidorPrueba {
    val contexto: Context get() = RuntimeEnvironment.getApplication()

    fun iniciar(): SamfServidor {
        val conectividad = contexto.getSystemService(ConnectivityManager::class.java)
        val capacidades = ShadowNetworkCapabilities.newInstance()
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(conectividad).setNetworkCapabilities(conectividad.activeNetwork, capacidades)
        return SamfServidor.iniciar(URI(contexto.getString(R.string.ruta_auth)).port)
    }

    /** A customer of the bank, new to each test (the username within the app's 20 characters). */
    fun nuevoCliente(servidor: SamfServidor): Cliente = Cliente(
        "cliente${System.nanoTime() % 1_000_000_000_000}", "ANA RIVAS", "V5555", "04141112233", "Clave.123",
        listOf("¿Color favorito?" to "Azul", "¿Nombre de su escuela?" to "Bolivar"),
    ).also {
        servidor.estado.agregar(it)
        servidor.estado.cuentas[it.username] = mutableListOf(Cuenta("01340000000000000042", "Cuenta Corriente", BigDecimal("1500.25")))
    }
}
