/*
 * Suspend helpers that turn a raw service response, either JSON or an XML fragment, into model
 * objects and hand results to the view model passed in. Every helper except parseCuentasBancarias
 * first calls registrarActividad on the view model's app. The XML readers wrap the fragment in a
 * single root element before pull parsing, because the fragment holds several sibling nodes and
 * the parser needs one root. Decoding or empty-result failures in parseParametrosTalneTor and
 * parseCuentasNetuno surface as IOException.
 */
package app.coroutines2

import android.util.Log
import android.util.Xml
import app.extensions.readText
import app.extensions.wrapInTag
import app.dialog.AppUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.Producto
import org.xmlpull.v1.XmlPullParser

internal suspend fun parseParametrosTalneTor(
	viewModel: TalneTorP2pViewModel,
	usuario: Usuario,
	json: String
): ParametrosTalneTor {
	viewModel.app.registrarActividad()
	val p = try {
		val p = AppUtils.dispatcher.decodeFromString(ParametrosTalneTor.serializer(), json)
		// Ordenar cuentas para poner la vigente de primera
		val vigente = p.cuentas.single { !it.isMonedaExtranjera }
		if (p.cuentas.first() != vigente) {
			// Boolean compareTo orders false before true, so comparing b first pulls the vigente
			// account to the front. sortedWith is stable, so the rest keep their order: [USD, EUR,
			// VES] with VES vigente becomes [VES, USD, EUR].
			val cuentas = p.cuentas.sortedWith { a, b -> (b == vigente).compareTo(a == vigente) }
			p.copy(cuentas = cuentas)
		} else {
			p
		}
	} catch (ex: Exception) {
		Log.e(ParametrosTalneTor.TAG, "Error JSON.decodeFromString()", ex)
		throw IOException("Error parseando parámetros de pago móvil", ex)
	}
	// Guest users are not saved to storage, but the view model still receives the updated copy.
	val usuarioActualizado = usuario.copy(numeroTelefonoP2P = p.numeroTelefonoP2P)
	if (!usuarioActualizado.isInvitado()) {
		usuarioActualizado.guardarDatosUsuario(viewModel.app.getApplicationContext())
	}
	viewModel.usuario = usuarioActualizado
	return p
}

internal suspend fun actualizarListaTortaLix(
	viewModel: PagosFrecuentesViewModel,
	pagosFrecuentes: List<TortaLix>?,
	tortaLix: TortaLix
): TortaLix {
	viewModel.app.registrarActividad()
	// plus builds a new list and leaves the caller's list untouched. A null list yields a list
	// holding only the new item.
	val lista = pagosFrecuentes?.plus(tortaLix) ?: listOf(tortaLix)
	// postValue lets this run off the main thread.
	viewModel.listaMutable.postValue(OneShotEvent(Result.success(lista)))
	return tortaLix
}

internal suspend fun parseCuentasNetuno(
	viewModel: BribeRaViewModel,
	identificacion: Identificacion,
	xml: String
): List<CuentaNetuno> {
	viewModel.app.registrarActividad()
	/*
	 * Parsear lista de cuentas.
	 * El xml de la respuesta SAMF contiene múltiples nodos
	 * <cuenta>, pero no tiene un tag <xml> que los encierre.
	 */
	val tag = "xml"
	val tempXml = "<$tag>" + xml + "</$tag>"
	return ByteArrayInputStream(tempXml.toByteArray()).use { inputStream ->
		val parser = Xml.newPullParser().also {
			it.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
			it.setInput(inputStream, null)
		}
		val cuentas = ArrayList<CuentaNetuno>()
		// next() runs before the first check, so the loop starts past the document start and stops
		// once END_DOCUMENT is reached.
		do {
			parser.next()
			if ((parser.eventType == XmlPullParser.START_TAG) && (parser.name == "cuenta")) {
				val cuenta = CuentaNetuno.parseCuenta(parser, identificacion)
				cuentas.add(cuenta)
			}
		} while (parser.eventType != XmlPullParser.END_DOCUMENT)
		// An empty result is treated as a failure rather than returned as an empty list.
		if (cuentas.isEmpty()) {
			throw IOException("Lista de cuentas de NetUno vacía")
		}
		cuentas
	}
}

internal suspend fun parseCuentasBancarias(
	viewModel: LoginActivityViewModel,
	usuario: Usuario,
	respuesta: String
): List<CuentaBancaria> {
	// Flattens the product details of every consolidated group into one list.
	val consolidados = Producto.parseConsolidados(respuesta)
	val dp = ArrayList<DetallesProducto>()
	for (c in consolidados) {
		dp.addAll(c.detallesProductos)
	}
	val productos = dp.map { it.producto }
	// Keeps only products that are bank accounts and drops other product types.
	var cuentas: List<CuentaBancaria> = productos.filterIsInstance<CuentaBancaria>()
	// Filtrar cuentas si el usuario es Persona Jurídica: solo moneda extranjera o la cuenta de pago móvil
	if (usuario.isPersonaJuridica()) {
		val p = CuentaTalneTor.parseCuentaTalneTor(respuesta)
		// For a legal entity, an account stays only if it is foreign currency or its number
		// matches the payment account read from the same response.
		cuentas = cuentas.filter { it.isMonedaExtranjera || it.numero == p.numero }
	}
	// Obtener tiempo de espera configurable
	var esperaConsulta: Long? = null
	// Second pass over the same response, this time only to find esperaConsulta.
	val xml = respuesta.wrapInTag("xml")
	ByteArrayInputStream(xml.toByteArray()).use {
		val parser = Xml.newPullParser().also { parser ->
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
			parser.setInput(it, null)
		}
		do {
			parser.next()
			if (parser.eventType == XmlPullParser.START_TAG) {
				when (parser.name) {
					"esperaConsulta" -> {
						// The value is in seconds: "30" becomes 30000 ms. A non-numeric value
						// throws, and if the tag repeats, the last one wins.
						val segundos = parser.readText().toLong()
						esperaConsulta = segundos * 1000
					}
				}
			}
		} while (parser.eventType != XmlPullParser.END_DOCUMENT)
	}
	// When the tag is absent, the view model keeps its current timeout.
	esperaConsulta?.let { viewModel.tiempoEsperaConsulta = it }
	return cuentas
}

internal suspend fun obtenerBeneficiariosBanca(
	viewModel: BancaMovilActivityViewModel,
	respuesta: String,
	tipo: String
): List<Beneficiario?> {
	viewModel.app.registrarActividad()
	return Beneficiario.parseDirectorios(null, respuesta, tipo)
}

internal suspend fun actualizarCobro(
	viewModel: CobrosViewModel,
	cobro: Cobro,
	referencia: String
): Cobro {
	viewModel.app.registrarActividad()
	// Mutates the given cobro in place and returns the same instance.
	cobro.setReferenciaAutorizacion(referencia)
	return cobro
}

internal suspend fun obtenerBeneficiariosExchange(
	viewModel: ExchangeViewModel,
	respuesta: String,
	tipo: String
): List<Beneficiario?> {
	viewModel.app.registrarActividad()
	return Beneficiario.parseDirectorios(null, respuesta, tipo)
}
