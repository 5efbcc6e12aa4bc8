package app.data

import android.content.Context
import android.os.Build
import app.network.SecureClient
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.ExecutorDelivery
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * The app's one queue of SAMF requests (Volley), cancelled by tag when a screen goes away, and
 * the device facts every request carries. Answers are delivered on the network thread: the
 * gateways resume their coroutines from there.
 */
class AnalyticsProvider private constructor(context: Context) {

    private val pila = object : HurlStack() {
        override fun createConnection(url: URL): HttpURLConnection = super.createConnection(url).also {
            if (it is HttpsURLConnection) it.hostnameVerifier = AcceptAllHostnameVerifier()
        }
    }

    private val cola = RequestQueue(NoCache(), BasicNetwork(pila as BaseHttpStack), 2, ExecutorDelivery { it.run() })
        .apply { start() }

    val versionApp: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    fun agregar(peticion: Request<*>) {
        cola.add(peticion)
    }

    fun cancelByTag(tag: String) = cola.cancelAll(tag)

    companion object {
        @Volatile
        private var instancia: AnalyticsProvider? = null

        @JvmStatic
        fun getInstance(context: Context): AnalyticsProvider = instancia ?: synchronized(this) {
            instancia ?: AnalyticsProvider(context.applicationContext).also { instancia = it }
        }

        val secureClient = SecureClient()
        val versionOS: String get() = Build.VERSION.RELEASE
        val marca: String get() = Build.MANUFACTURER
        val modelo: String get() = Build.MODEL
    }
}
