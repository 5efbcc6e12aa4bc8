/*
 * Asks the gateway for the allowed service payment amounts of one type for the current user, and
 * hands an error status to the response's error method. The response detail is then parsed as XML.
 * The first MontosPermitidos block holding at least one monto becomes the list for that type. That
 * list is written into a copy of the view model's current montos map, which is returned.
 */
package net.gardaro.samfpagomovil.main

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import app.extensions.readDecimal
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.ERROR
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.EXITO
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.IOException

suspend fun consultarMapaBribeRa(viewModel: BancaMovilActivityViewModel, tipo: PagoServicio.Tipo): Map<PagoServicio.Tipo, List<Monto>> {
    val resultado = viewModel.app.apply { reiniciarContadores() }.let { appContext ->
        SamfOperationsGateway(appContext)
            .listServicePayments(viewModel.usuarioActual(), tipo)
            .enviar()
    }
    when (resultado.respuestaSAMF.estatus) {
        ERROR -> resultado.respuestaSAMF.error(viewModel.app)
        EXITO -> Unit
    }
    val mapa = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, resultado.respuestaSAMF.detalle, false).second.let(
        { xml ->
            viewModel.app.reiniciarContadores()
            @Suppress("UNCHECKED_CAST")
            val mapa = (viewModel.montos.value.orEmpty().toMutableMap()).apply {
                // The parsed text is wrapped in one <xml> root so that several top-level elements
                // still form a single document for the pull parser.
                val nuevo = "<xml>$xml</xml>".byteInputStream().use {
                    val parser = Xml.newPullParser().apply {
                        setFeature(
                            XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                            false
                        )
                        setInput(it, null)
                    }
                    var lista: MutableList<Monto>
                    // Keeps searching until a MontosPermitidos block with at least one amount is found
                    while (true) {
                        // Reaching the end of the document without a non-empty MontosPermitidos
                        // block throws IOException, so an empty or missing list never reaches the
                        // map.
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            throw IOException("Lista de montos vacía")
                        }
                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "MontosPermitidos") {
                            lista = ArrayList()
                            // Adds the decimal read at each monto start tag as a bolivar amount
                            // until parser.next() reports an end tag.
                            while (parser.next() != XmlPullParser.END_TAG) {
                                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "monto") {
                                    lista.add(Monto.ofBolivares(parser.readDecimal(true)))
                                }
                            }
                            if (lista.isNotEmpty()) break
                        }
                    }
                    lista
                }
                put(tipo, nuevo)
            }
            mapa
        }
    )
    @Suppress("UNCHECKED_CAST")
    return mapa as Map<PagoServicio.Tipo, List<Monto>>
}
