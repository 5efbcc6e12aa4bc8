/*
 * Robolectric tests of bank operations sent through SamfOperationsGateway and ExtranjeraRequests,
 * checked against a SamfServidor started for each test. iniciar activates a device with
 * DispositivoActivado, gives the customer a second account holding 10.00 next to the first one's
 * 1500.25, and logs in. Each test then sends operations and checks both the app-side parsing
 * (ResultadoOperacionParser, ProductoXmlParser, OperacionesXmlParser, the Json dispatcher) and the
 * balances the server reports afterwards. exito and error take a suspend builder, so suspend
 * request builders run inside runBlocking.
 */
package app.data

import android.app.Application
import android.content.Context
import android.util.Xml
import app.extensions.parseSamfResponse
import app.productos.parsing.ProductoXmlParser
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import serialization.dispatcher
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.EstadoOperacionMapper
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.TipoError
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.OperacionesXmlParser
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import java.math.BigDecimal.ZERO
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.welsarel.samfmobile.SAMFToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser
import samfserver.Cliente
import samfserver.Cuenta
import samfserver.SamfServidor
import samfserver.TarjetaCredito
import samfserver.passkeys
import talnetor.DispositivoActivado
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The banking operations of SamfOperationsGateway (BMN) and ExtranjeraRequests (BME) against the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SamfOperationsGatewayTest {
    private lateinit var servidor: SamfServidor
    private lateinit var cliente: Cliente
    private lateinit var usuario: Usuario
    private val contexto: Context get() = SamfServidorPrueba.contexto
    private val token get() = SAMFToken.getSAMFToken()
    private val gateway get() = SamfOperationsGateway(contexto)

    /** A customer with a second account, on a device activated (as the mobile-payment tests do) and logged in. */
    @Before
    fun iniciar() {
        servidor = SamfServidorPrueba.iniciar()
        val (activado, usuarioActivado) = DispositivoActivado.activar(servidor)
        cliente = activado
        usuario = usuarioActivado
        // += appends to the customer's mutable account list, so the new account comes after the
        // first one.
        servidor.estado.cuentas.getValue(cliente.username) += Cuenta("01340000000000000043", "Cuenta de Ahorro", BigDecimal("10.00"))
        // The login answer is read as encrypted, and later requests run in the session it opens.
        exito({ SamfAuthGateway(contexto).sendPasswordAuth(AuthData(cliente.username, cliente.clave.toByteArray()), false) }, true)
    }

    /** The text of a successful answer (an error answer throws its SAMFException). */
    private fun exito(metodo: suspend () -> MetodoSAMF, cifrada: Boolean = false): String = runBlocking {
        // Unlike the activation tests, enviar gets no tag here.
        val (respuesta) = metodo().enviar()
        if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(contexto)
        parseSamfResponse(token, contexto, respuesta.detalle, cifrada).second
    }

    private fun error(metodo: suspend () -> MetodoSAMF): SAMFException = runBlocking {
        val (respuesta) = metodo().enviar()
        assertEquals(RespuestaSAMF.Estatus.ERROR, respuesta.estatus)
        try {
            respuesta.error(contexto)
        } catch (e: SAMFException) {
            e
        }
    }

    /** The customer's accounts with their balances, as the app reads them after an operation. */
    private fun cuentas(): List<CuentaBancaria> =
        ProductoXmlParser.parseConsolidados(exito({ SamfAuthGateway(contexto).sendSecureRequest(usuario) }, true))
            .flatMap { it.detallesProductos }.map { it.producto }.filterIsInstance<CuentaBancaria>()

    /**
     * Builds a transfer in bolívares with a fixed bank entry, holder name and concept. Only the
     * origin, destination, amount, type and holder identification vary.
     */
    private fun transferencia(origen: CuentaBancaria, destino: CuentaBancaria, monto: String, tipo: Transferencia.Tipo, titular: Identificacion) =
        Transferencia(
            origen, InstrumentoInmediato.Cuenta(destino, false), Banco.BancoOperacionInmediata("0134", "BANCO", true, true),
            "LUIS PEREZ", titular, Monto(BigDecimal(monto), Moneda.BOLIVARES), "Alquiler", tipo, true,
        )

    @Test
    fun aTransferBetweenOwnAccountsMovesTheMoneyAndIsListedWithItsReference() {
        // The destructuring relies on the list holding exactly two accounts in server order: the
        // first account, then the one added in iniciar.
        val (corriente, ahorro) = cuentas()
        val transferencia = transferencia(corriente, ahorro, "100.50", Transferencia.Tipo.TITULAR_BANESCO, usuario.identificacion)
        val resultado = ResultadoOperacionParser.parse(exito({ gateway.transferBanesco(usuario, transferencia) }), transferencia, "", null)
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)

        // 1500.25 − 100.50 = 1399.75 and 10.00 + 100.50 = 110.50.
        assertEquals(listOf(BigDecimal("1399.75"), BigDecimal("110.50")), cuentas().map { it.getSaldoDisponible().valor })
        // The period is the current year and month as yyyyMM, so the movement just made falls
        // inside it.
        val periodo = SimpleDateFormat("yyyyMM", Locale.US).format(Date())
        // actualizar reads the product's detail answer into the DetallesProducto, and the savings
        // account now shows one incoming movement.
        val detalle = DetallesProducto(ahorro, emptyList()).actualizar(exito({ gateway.changeProduct(usuario, ahorro, periodo) }))
        assertEquals(BigDecimal("110.50"), (detalle.producto as CuentaBancaria).getSaldoDisponible().valor)
        val movimiento = detalle.movimientos.single()
        assertEquals(Transaccion.Signo.ENTRANTE to BigDecimal("100.50"), movimiento.signo to movimiento.monto.valor)

        val xml = exito({ gateway.consultOperations(usuario, periodo) })
        // nextTag moves the parser to the root element, where parseOperaciones starts.
        val parser = Xml.newPullParser().apply { setInput(xml.byteInputStream(), null); nextTag() }
        val listada = OperacionesXmlParser.parseOperaciones(parser, ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL, emptyList(), usuario.identificacion).single()
        // The listed transfer is matched by the reference from the transfer's result.
        assertEquals(resultado.numeroReferencia, listada.numeroReferencia)
        assertEquals(BigDecimal("100.50"), (listada.operacion as Transferencia).monto.valor)
        // The operation's status is requested again and must map to EXITOSA.
        assertEquals(ResultadoOperacion.Status.EXITOSA, EstadoOperacionMapper.parseEstatus(exito({ gateway.requestOperationResult(usuario, resultado) })))
    }

    @Test
    fun aThirdPartyTransferGoesToTheAccountOfTheHolderItWasCheckedFor() {
        val otro = SamfServidorPrueba.nuevoCliente(servidor)
        val titular = Identificacion(otro.identificacion)
        // The account number has 20 characters: the prefix plus the last 16 digits of
        // System.nanoTime, so repeated calls get different accounts.
        val cuentaOtro = Cuenta("0134" + System.nanoTime().toString().takeLast(16).padStart(16, '0'), "Cuenta Corriente", BigDecimal("1500.25"))
        servidor.estado.cuentas[otro.username] = mutableListOf(cuentaOtro)
        // The holder check returns the name registered for that account number and identification.
        assertEquals("<cliente>ANA RIVAS</cliente>", exito({ gateway.requestCertificateCheck(usuario, cuentaOtro.numero, titular) }))

        val destino = CuentaBancaria(cuentaOtro.numero, "", "", "", Moneda.BOLIVARES, _saldoDisponible = BigDecimal.ZERO)
        val origen = cuentas().first()
        exito({ gateway.transferThirdBanesco(usuario, transferencia(origen, destino, "500", Transferencia.Tipo.TERCERO_BANESCO, titular)) })
        // The receiver has 1500.25 + 500 = 2000.25, and the sender has 1500.25 − 500 = 1000.25.
        assertEquals(BigDecimal("2000.25"), cuentaOtro.disponible)
        assertEquals(BigDecimal("1000.25"), cuentas().first().getSaldoDisponible().valor)
    }

    @Test
    fun theBankNotifiesATransferAndTheNotificationStaysRead() {
        val (corriente, ahorro) = cuentas()
        exito({ gateway.transferBanesco(usuario, transferencia(corriente, ahorro, "25", Transferencia.Tipo.TITULAR_BANESCO, usuario.identificacion)) })
        // The notification list is JSON decoded with the shared dispatcher, and the one transfer
        // leaves a single unread OPERACIONES notification.
        val notificacion = dispatcher.decodeFromString<List<Notificacion>>(exito({ gateway.requestNotifications(usuario) })).single()
        assertEquals(Notificacion.Tipo.OPERACIONES to false, notificacion.tipo to notificacion.isLeida)

        exito({ gateway.markNotificationRead(usuario, notificacion) })
        // Reading the list again shows that the server kept the read mark.
        assertTrue(dispatcher.decodeFromString<List<Notificacion>>(exito({ gateway.requestNotifications(usuario) })).single().isLeida)
    }

    @Test
    fun refusedOperationsBecomeTheBanksSamfException() {
        val (corriente, ahorro) = cuentas()
        // 2000 is more than the 1500.25 available, so the server refuses it and the balance stays
        // unchanged.
        val e = error({ gateway.transferBanesco(usuario, transferencia(corriente, ahorro, "2000", Transferencia.Tipo.TITULAR_BANESCO, usuario.identificacion)) })
        assertEquals("Saldo insuficiente.", e.mensaje)
        assertEquals(SAMFException.Status.RECUPERABLE, e.status)
        assertEquals(BigDecimal("1500.25"), cuentas().first().getSaldoDisponible().valor)

        // A session recorded for another device turns any operation into CIERRE_SESION.
        servidor.estado.sesiones[cliente.username] = "otro dispositivo"
        assertEquals(TipoError.CIERRE_SESION, error({ gateway.transferBanesco(usuario, transferencia(corriente, ahorro, "1", Transferencia.Tipo.TITULAR_BANESCO, usuario.identificacion)) }).tipoError)
    }

    @Test
    fun anImmediateTransferWithNoPasskeySignatureIsRefusedWhenTheSessionSignsWithPasskeys() {
        // Enabling passkeys for the customer makes the server require a passkey signature on
        // immediate transfers.
        servidor.estado.passkeys.habilitados += cliente.username
        val (corriente, ahorro) = cuentas()
        // The copy points the transfer at another bank's account and bank entry, and the null
        // third argument of transferImmediate carries no signature.
        val transferencia = transferencia(corriente, ahorro, "300", Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO, usuario.identificacion)
            .copy(destino = InstrumentoInmediato.Cuenta.create("01020000000000000042", true), banco = Banco.BancoOperacionInmediata("0102", "BANCO", true, true))
        assertEquals("Autorización inválida", error({ gateway.transferImmediate(usuario, transferencia, null) }).mensaje)
        assertEquals(BigDecimal("1500.25"), cuentas().first().getSaldoDisponible().valor)
    }

    @Test
    fun payingTheCustomersCreditCardLowersWhatItOwesByWhatTheAccountPays() {
        // The card number takes the last 12 digits of the username, padded with zeros, to give
        // this customer a number of its own.
        val numero = "4111" + cliente.username.filter(Char::isDigit).takeLast(12).padStart(12, '0')  // card numbers are unique at a bank
        // The server card has 3000 available of a 5000 limit, so it owes 2000.
        servidor.estado.tarjetas[cliente.username] = mutableListOf(TarjetaCredito(Cuenta(numero, "Visa", BigDecimal("3000")), BigDecimal("5000")))
        // The app-side card starts with zero amounts, and actualizar fills in its saldo from
        // changeProduct's answer.
        val tdc = TarjetaDeCredito(numero, "TCV", "Visa", "TCV", Moneda.BOLIVARES, ZERO, ZERO, ZERO, ZERO, ZERO, "")
        fun pago(monto: String) = PagoTarjeta(
            cuentas().first(), tdc, Banco.BancoOperacionInmediata("0134", "BANCO", true, true), cliente.nombreCompleto,
            usuario.identificacion, Monto(BigDecimal(monto), Moneda.BOLIVARES), "Pago", PagoTarjeta.Tipo.TITULAR_BANESCO, true,
        )
        exito({ gateway.payCardBanesco(usuario, pago("300")) })
        val periodo = SimpleDateFormat("yyyyMM", Locale.US).format(Date())
        val detalle = DetallesProducto(tdc, emptyList()).actualizar(exito({ gateway.changeProduct(usuario, tdc, periodo) }))
        // The debt is 2000 − 300 = 1700. setScale(2) is needed because BigDecimal equals also
        // compares scale.
        assertEquals(BigDecimal("1700.00"), tdc.saldo.valor.setScale(2))
        assertEquals(Transaccion.Signo.ENTRANTE, detalle.movimientos.single().signo)
        // The paying account drops by 300, from 1500.25 to 1200.25.
        assertEquals(BigDecimal("1200.25"), cuentas().first().getSaldoDisponible().valor)

        // 1800 is more than the 1700 still owed, so the server refuses the payment.
        assertEquals("El monto excede la deuda de la tarjeta.", error({ gateway.payCardBanesco(usuario, pago("1800")) }).mensaje)
    }

    @Test
    fun aBeneficiaryIsListedForTheOperationsItWasRegisteredForUntilItIsDeleted() {
        val beneficiario = Beneficiario(
            "Mamá", "LUISA PEREZ", codigoBanco = "0134", identificacion = Identificacion("V1234567"),
            numeroCuenta = "01340000000000001234", tipoBeneficiario = Beneficiario.Tipo.TRANSFERENCIA, metodoDirectorio = "TTBA",
        )
        exito({ gateway.registerBeneficiary(usuario, beneficiario) })
        // Registering the same beneficiary a second time gets error E42.
        assertEquals("E42", error({ gateway.registerBeneficiary(usuario, beneficiario) }).generarStringError().substringAfter("-"))
        // The entry for the alias is cut out of the list with a non-greedy regex.
        val entrada = Regex("<Directorio alias=\"Mamá\">(.*?)</Directorio>").find(exito({ gateway.listBeneficiaries(usuario, "TTBA") }))!!.groupValues[1]
        assertTrue(entrada.contains("<Cedula>V1234567</Cedula><NumCuenta>01340000000000001234</NumCuenta><Banco id=\"0134\">Banco SAMF</Banco>"))
        // Another directory method lists no entry, so beneficiaries are kept per method.
        assertEquals("<Directorios></Directorios>", exito({ gateway.listBeneficiaries(usuario, "PTTB") }))

        exito({ gateway.editBeneficiary(usuario, beneficiario) })
        // After editBeneficiary the TTBA list is empty.
        assertEquals("<Directorios></Directorios>", exito({ gateway.listBeneficiaries(usuario, "TTBA") }))
    }

    @Test
    fun theForeignCurrencyDirectoryKeepsItsOwnBeneficiaries() {
        val extranjera = ExtranjeraRequests(contexto)
        val beneficiario = Beneficiario(
            "Tía", "ROSA PEREZ", identificacion = Identificacion("V7654321"), tipoBeneficiario = Beneficiario.Tipo.EXCHANGE,
            metodoDirectorio = "CCTA", moneda = Moneda("USD"),
        )
        exito({ extranjera.registrarBeneficiarioDatos(usuario, beneficiario) })
        // The foreign-currency directory stores the currency where the account number goes.
        assertTrue(exito({ extranjera.listarDirectorio("CCTA", Moneda("USD"), usuario) }).contains("<Cedula>V7654321</Cedula><NumCuenta>USD</NumCuenta>"))
        // The same method through the national gateway lists nothing, so the two directories are
        // kept apart.
        assertEquals("<Directorios></Directorios>", exito({ gateway.listBeneficiaries(usuario, "CCTA") }))
    }

    @Test
    fun theForeignCurrencyGatewayFindsTheHolderOfADollarAccount() {
        val otro = SamfServidorPrueba.nuevoCliente(servidor)
        // The other customer gets a USD account next to its own.
        servidor.estado.cuentas.getValue(otro.username) += Cuenta("01340000000000000099", "Cuenta en Dólares", BigDecimal("50"), "USD")
        assertEquals("<cliente>ANA RIVAS</cliente>", exito({ ExtranjeraRequests(contexto).consultarCuentaCliente(usuario, Moneda("USD"), Identificacion(otro.identificacion)) }))
        // Asking for EUR, a currency the holder has no account in, gets error E40.
        assertEquals("E40", error({ ExtranjeraRequests(contexto).consultarCuentaCliente(usuario, Moneda("EUR"), Identificacion(otro.identificacion)) }).generarStringError().substringAfter("-"))
    }
}
