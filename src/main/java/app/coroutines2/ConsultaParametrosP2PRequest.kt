/*
 * Fetches P2P payment parameters from the SAMF service and turns a successful reply into a
 * ParametrosTalneTor; an ERROR status is thrown as ErrorSAMF instead. The success branch reads the
 * same decoded XML several times: once for account parameters, once for the P2P phone number, once
 * for the bank list and once for the foreign-currency block. Along the way it stores the bank
 * fragment in shared preferences, updates the view model's usuario and pagosFrecuentes, and saves
 * the user locally unless they are a guest.
 */
package app.coroutines2

import android.content.Context
import android.util.Base64
import android.util.Log
import android.util.Xml
import androidx.core.content.edit
import talnetor.SamfClient as TalneTorService
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import app.extensions.readText
import app.errors.ErrorSAMF
import java.io.ByteArrayInputStream
import java.io.IOException
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.BancoXmlParser
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.model.FiltroPersona
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTorXmlParser
import net.gardaro.samfpagomovil.main.talnetor.model.CuentasTalneTorBuscador
import net.gardaro.samfpagomovil.main.talnetor.model.FiltrosParser
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLixParser
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTorMonedaExtranjera
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel.ConsultaParametrosP2P
import org.xmlpull.v1.XmlPullParser
import app.resources2.StringResources

suspend fun consultaParametrosP2PRequest(viewModel: TalneTorP2pViewModel, usuario: Usuario, listener: ConsultaParametrosP2P.Interno): ParametrosTalneTor {
    viewModel.app.reiniciarContadores()
    val appContext = viewModel.app.applicationContext

    // The request returns a pair; the OTP in the second slot is handed on to collectSamfResponse
    // together with the response.
    val (respuesta, otp) = TalneTorService(appContext).crearTalneTor(usuario, true).enviar()
    // The when has one branch per status, EXITO and ERROR, so its value is either the assembled
    // parameters or an exception.
    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(respuesta, otp, false) { samf ->
            val xmlRespondido = parseSamfResponse(SAMFToken.getSAMFToken(), appContext, samf.detalle, false).second
            viewModel.app.reiniciarContadores()
            val appContext: Context = viewModel.app.applicationContext
            val parametros: CuentaTalneTor = CuentaTalneTorXmlParser.parseCuentaTalneTor(xml = xmlRespondido)

            // The reply is wrapped in a single root element so the pull parser can read a fragment
            // that has several top-level elements.
            val xmlString = "<xml>$xmlRespondido</xml>"
            val stream = ByteArrayInputStream(xmlString.toByteArray())
            var telefono = ""
            stream.use {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(stream, null)
                var evento = parser.next()
                while (evento != XmlPullParser.END_DOCUMENT) {
                    // The name is compared on every event, so telefono keeps the text of the last
                    // PhoneNumP2P element found; if there is none, it stays empty.
                    if (parser.name == "PhoneNumP2P") telefono = parser.readText()
                    evento = parser.next()
                }
            }
            // The fragment is stored only when both tags are present, so a reply without banks
            // leaves the previously stored fragment in place.
            if (xmlRespondido.contains("<bancos>") && xmlRespondido.contains("</bancos>")) {
                // The 9 added to the end index is the length of "</bancos>", so the closing tag is
                // kept in the stored fragment.
                val xmlBancos = xmlRespondido.substring(xmlRespondido.indexOf("<bancos>"), xmlRespondido.indexOf("</bancos>") + 9)
                val prefs = appContext.getSharedPreferences("pref_bancos", Context.MODE_PRIVATE)
                prefs.edit { putString("bancos_xml", xmlBancos) }
            }

            // The phone number read above replaces telefonoCelular in a copy of the user; the view
            // model always gets the copy, but only non-guest users are saved.
            val updatedUsuario = usuario.copy(telefonoCelular = telefono)
            if (!updatedUsuario.isInvitado) updatedUsuario.guardarDatosUsuario(appContext)
            viewModel.usuario = updatedUsuario

            // This value is decoded from the response's Base64 mensaje field rather than from the
            // detalle XML, and it is the source of the frequent payees.
            val respuesta: String = String(Base64.decode(respuesta.mensaje.toByteArray(), Base64.NO_WRAP))
            viewModel.pagosFrecuentes = TortaLixParser.parseAfiliados(xml = respuesta)

            val porcentajeExterno = ParametrosTalneTor.PorcentajesLimitePagoExterno(
                mismoBanco = parametros.porcentajePagoRapidoMismoBanco,
                otrosBancos = parametros.porcentajePagoRapidoOtrosBancos
            )
            val limitesPN = ParametrosTalneTor.Limites(
                montoMinimoTrans = parametros.montoMinimoTransaccion.valor,
                montoMaximoTrans = parametros.montoMaximoTransaccion.valor
            )
            val limitesPJ = ParametrosTalneTor.Limites(
                montoMinimoTrans = parametros.montoMinimoTransaccionJur.valor,
                montoMaximoTrans = parametros.montoMaximoTransaccionJur.valor
            )
            // The accounts come from matching parametros.numero against the consolidated list held
            // by the listener.
            val pmsd = CuentasTalneTorBuscador.findCuentasTalneTor(
                parametros.numero,
                listener.listaConsolidados
            )

            val bancos: List<Banco> = try {
                val prefs = appContext.getSharedPreferences("pref_bancos", Context.MODE_PRIVATE)
                // The list is read back from preferences, so it reflects either this reply or the
                // last reply that carried a bank fragment.
                val xmlBancos = prefs.getString("bancos_xml", "") ?: ""
                val allBancos = BancoXmlParser.parseBancos(xmlBancos)

                // Mueve el banco propio al principio de la lista
                val miBancoCodigo = appContext.getString(StringResources.codigo_banco)
                // single throws if the own bank code matches no entry or more than one; the catch
                // below then turns that into an empty list.
                val miBanco = allBancos.single { it.codigo == miBancoCodigo }
                // Example: the names [C, A, B], with B being the own bank, sort to [A, B, C], and
                // moving B to the front gives [B, A, C].
                allBancos.sortedBy { it.nombre }.toMutableList().apply {
                    remove(miBanco)
                    add(0, miBanco)
                }
            } catch (e: Exception) {
                // Any failure while parsing or reordering is logged, and the result falls back to
                // no banks instead of failing the whole request.
                Log.e("f2", "No se pudo parsear la lista de bancos local", e)
                emptyList()
            }

            //Procesar ME
            val parametrosME: ParametrosTalneTorMonedaExtranjera = ByteArrayInputStream(xmlRespondido.toByteArray())
                .use { inputStream ->
                    val parser = Xml.newPullParser().apply {
                        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        setInput(inputStream, null)
                    }

                    var filtrosMap = mutableMapOf<String, List<FiltroPersona>>()
                    var descripcionesFondos = DescripcionesFondos.VACIO

                    // This second pass reads the raw reply without the added root element and only
                    // acts inside PMPR elements.
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "PMPR") {
                            // The child loop ends at the first END_TAG it meets, and the when only
                            // reacts to the Filtros and Descripciones names.
                            while (parser.next() != XmlPullParser.END_TAG) {
                                when (parser.name) {
                                    "Filtros" -> {
                                        // Filter lists are merged by product code; a repeated code
                                        // overwrites the earlier entry.
                                        filtrosMap.putAll(FiltrosParser.parseFiltros(parser))
                                    }

                                    "Descripciones" -> {
                                        // This skips to the first start tag inside Descripciones,
                                        // so the loop below begins at the first desc entry.
                                        while (parser.next() != XmlPullParser.START_TAG) {
                                            continue // Me muevo hasta el sgte.tag.
                                        }
                                        // The <desc persona tipo> entries of that element, read as
                                        // ExchangeXmlParser.parseDescripcionesFondos reads them (that
                                        // parser waits in pending/ for the missing Exchange model).
                                        val origen = mutableListOf<DescripcionesFondos.Descripcion>()
                                        val destino = mutableListOf<DescripcionesFondos.Descripcion>()
                                        while (parser.next() != XmlPullParser.END_TAG) {
                                            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "desc") continue
                                            // first throws if no TipoPersona has a tagParser equal
                                            // to the persona attribute; nothing here catches it,
                                            // so it leaves the lambda.
                                            val persona = TipoPersona.entries.first { it.tagParser == parser.getAttributeValue(null, "persona") }
                                            val tipo = parser.getAttributeValue(null, "tipo")
                                            val descripcion = DescripcionesFondos.Descripcion(persona, parser.readText())
                                            when (tipo) {
                                                "origen" -> origen.add(descripcion)
                                                "destino" -> destino.add(descripcion)
                                                else -> throw IOException("Atributo 'tipo' con valor '$tipo' no reconocido")
                                            }
                                        }
                                        // Once this is set, descripcionesFondos no longer equals
                                        // VACIO, which is what the check below tests.
                                        descripcionesFondos = DescripcionesFondos(origen, destino)
                                        while (parser.next() != XmlPullParser.END_TAG) {
                                            continue // Me muevo hasta el final del tag <Descripciones>.
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Both parts are required. For example, if Filtros parsed but no Descripciones
                    // element was found, a warning is logged and NULL is returned instead of a
                    // partial object.
                    if (filtrosMap.isEmpty()) {
                        Log.w(
                            ParametrosTalneTorMonedaExtranjera.TAG,
                            "No se encontró el tag Filtros o no se parseó correctamente"
                        )
                        ParametrosTalneTorMonedaExtranjera.NULL
                    } else if (descripcionesFondos == DescripcionesFondos.VACIO) {
                        Log.w(
                            ParametrosTalneTorMonedaExtranjera.TAG,
                            "No se encontró el tag Descripciones o no se parseó correctamente"
                        )
                        ParametrosTalneTorMonedaExtranjera.NULL
                    } else {
                        ParametrosTalneTorMonedaExtranjera(
                            filtrosPorCodigoProducto = filtrosMap,
                            descripcionesFondos = descripcionesFondos
                        )
                    }
                }

            // This becomes the value of collectSamfResponse's lambda and therefore the function's
            // return value on success; bancos may be empty and parametrosMonedaExtranjera may be
            // NULL.
            ParametrosTalneTor(
                numeroTelefonoP2P = telefono,
                porcentajeLimitePagoExterno = porcentajeExterno,
                limitesNatural = limitesPN,
                limitesJuridico = limitesPJ,
                cuentas = pmsd,
                bancos = bancos,
                parametrosMonedaExtranjera = parametrosME
            )
        }
        // Any ERROR status becomes a thrown exception, so callers only ever get a
        // ParametrosTalneTor on success.
        RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(viewModel.app, respuesta)
    }
}
