/*
 * Builds the request bodies for the SAMF mobile banking operations and wraps each one in a
 * MetodoSAMF through MetodoSAMF.createV1Peticion. Each operation method follows the same steps.
 * First it creates a DatosGenerales with PayloadSAMF.DatosGenerales.crear from the user, an
 * operation code, the BANCA_MOVIL_NACIONAL service code and a lambda that returns a list of
 * values. Then it starts a StringBuilder with a header code and adds session fields and operation
 * fields through appendField. The fields are positional, so adding, dropping or reordering one
 * appendField call shifts every later field the receiver reads. buildV1Request turns a finished
 * PayloadSAMF into an endpoint, an encrypted message and an encrypted token. It uses the user
 * stored for the context.
 */
package app.data

import android.content.Context
import app.callback.SamfRequest
import app.extensions.encodeBase64
import serialization.dispatcher as samfJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaValidarPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import java.util.UUID

/**
 * Gateway de operaciones de banca movil sobre SAMF.
 */
class SamfOperationsGateway(context: Context) : SamfRequest(context, 1), GatewayV1Provider {

    /**
     * Returns this same instance typed as its SamfRequest base, so a caller holding the gateway
     * can pass it where a SamfRequest is expected without a cast. It creates no new object or
     * state.
     */
    fun selfRequest(): SamfRequest = this

    /**
     * Resolved through the runtime class on every read and never cached. Because the class is
     * final, it yields SamfOperationsGateway.
     */
    override val tag: String
        get() = this.javaClass.simpleName
    /**
     * Turns a prepared PayloadSAMF into the DatosPeticion for the V1 gateway. The payload's
     * mapaValoresOperacion must hold mensaje_gateway_v1 as a JSON primitive. jsonPrimitive throws
     * IllegalArgumentException if that value is an object or an array. The same OTP from
     * samf.datosGenerales goes into both encriptarString calls and is also returned unencrypted,
     * so message, token and OTP field all come from one value.
     */
    override fun buildV1Request(samf: PayloadSAMF, operation: String, version: Int): Gateway.GatewayV1.DatosPeticion {
        // The path suffix is fixed, so every operation of this gateway targets the same endpoint.
        // Only the message, the token, the operation and the version vary.
        val endpoint = context.getString(R.string.ruta_banca_movil) + "/SGMII"
        // The token instance is fetched once and reused for both encryptions below, so the message
        // and the token go through the same SAMFToken.
        val samfToken = SAMFToken.getSAMFToken()
        // For a plain map, getValue throws NoSuchElementException when the key is absent, unlike
        // get. A payload without mensaje_gateway_v1 therefore fails here, before any encryption.
        val jsonData = samf.mapaValoresOperacion.getValue("mensaje_gateway_v1")
        // content takes the raw text of the primitive without JSON quotes, and that text is what
        // gets encrypted with the payload's OTP.
        val mensajeSAMF = samfToken.encriptarString(context, jsonData.jsonPrimitive.content, samf.datosGenerales.otp)
        // The SGMU tag and a semicolon are prepended before Base64 encoding, so the tag travels
        // inside the encoded value. For an encrypted value X, the encoded input is SGMU;X.
        val mensaje = "SGMU;$mensajeSAMF".encodeBase64(false)
        // The token's identity fields come from the user stored for this context, not from the
        // Usuario an operation method received. If the two differ, the token describes the stored
        // user.
        val usuario = Usuario.loadUsuario(context)
        val otp = samf.datosGenerales.otp
        // The token is a positional record that starts with the username. The appends below add
        // identification, an empty field, licence, OTP, the OTP parameters, codigoPE and the
        // method, eight fields in all.
        val token = StringBuilder(usuario.username)
        token.appendField(usuario.identificacion.plano)
        // This empty third field keeps the licence and every later token value at its fixed
        // position.
        token.appendField("")
        token.appendField(samf.datosGenerales.licenciaComp)
        token.appendField(otp)
        // The list is flattened into a single field with colons between its values. For a list of
        // u and 10.00, the field becomes u:10.00, and an empty list gives an empty field.
        token.appendField(samf.datosGenerales.parametrosOtp.joinToString(":"))
        token.appendField(usuario.codigoPE)
        // This is datosGenerales.metodo, which several operations below set to a code that differs
        // from their body header, such as a payment, card or transfer type's metodo.
        token.appendField(samf.datosGenerales.metodo)
        // The token is encrypted with the same OTP as the message and Base64 encoded with the
        // false flag. The JSON fields inside operation bodies use the true flag instead.
        val tokenEncriptado = samfToken.encriptarString(context, token.toString(), otp)
            .encodeBase64(false)

        // operation and version pass through unchanged, and the unencrypted OTP travels alongside
        // the encrypted message and token.
        return Gateway.GatewayV1.DatosPeticion(endpoint, mensaje, otp, tokenEncriptado, operation, version)
    }

    /**
     * DGPP: Solicitud de Pago de Servicios
     */
    suspend fun payService(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // Every operation computes the service from BANCA_MOVIL_NACIONAL's codigo. Only the
        // operation code and the lambda values change from one method to the next.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        // crear receives the DGPP code and a lambda returning the username and montoCompleto().
        // The resulting DatosGenerales supplies every session field appended below.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "DGPP", servicio
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        // The header is the literal DGPP rather than datosGenerales.metodo. The code given to
        // crear is also DGPP, but editing one does not change the other.
        val builder = StringBuilder("DGPP")
        // In this common block, the header is followed by username, identification, IP, an empty
        // field, OTP, another empty field and token type. That makes OTP field 5 and tipoToken
        // field 7. Licence, device info, OS version, app version, brand and model follow, for 13
        // fields.
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        // Payment block: payer identification, contract phone, description, source account number
        // and product type, full amount and the payment type's metodo. The other service payment
        // methods repeat these seven fields in the same order.
        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        // DGPP ends with the IP, two empty fields and then the JSON, which puts the JSON at field
        // 24 after the header. DGPR places the JSON before the IP instead.
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField("")
        // This check runs after crear and after 23 fields were appended. A null JSON throws
        // IllegalArgumentException, discards the builder and the DatosGenerales, and
        // createV1Peticion is never reached.
        val jsonDigitel = pagoServicio.jsonDigitel
            ?: throw IllegalArgumentException("Se requiere jsonDigitel para esta operación")
        // The JSON text is Base64 encoded with the true flag, the same flag every JSON field in
        // this class uses.
        val mensajeSAMF = jsonDigitel.encodeBase64(true)
        builder.appendField(mensajeSAMF)

        // createV1Peticion receives this gateway, the body and the same DatosGenerales whose
        // values were written into the body, so the two agree.
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)

    }

    /**
     * DGPR: Solicitud de Pago de Servicios Recargas
     */
    suspend fun payServiceRecharge(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // DGPR shares DGPP's common and payment blocks but ends with the Base64 JSON and then the
        // IP, with no empty fields. That gives 22 fields after the header.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "DGPR", servicio
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder("DGPR")
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        // A null JSON throws IllegalArgumentException after 20 fields were appended. The text
        // differs from DGPP's, but the exception type is the same.
        val jsonDigitel = pagoServicio.jsonDigitel
            ?: throw IllegalArgumentException("Se requiere la dataAdicional para esta operación")
        val mensajeSAMF = jsonDigitel.encodeBase64(true)
        builder.appendField(mensajeSAMF)
        // The IP comes last here, after the JSON, which is the reverse of DGPP's order.
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * DIBM: Inicia el proceso de cobro realizado por el deudor
     */
    suspend fun sendCollectionTransfer(usuario: Usuario, transferencia: Cobro): MetodoSAMF {
        // Starts a collection. The lambda gives the username and the collection amount, and the
        // body carries Cobro fields with no brand or model.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "DIBM", servicio
        ) { listOf(usuario.username, transferencia.monto.montoCompleto()) }
        // The header comes from datosGenerales.metodo. The session block here is DGPP's common
        // block without brand and model, ending at versionApp after 11 fields.
        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        // Collection block: destination account and product type, identification, origenString,
        // amount, description, debtor name, bank code and name, and the user's full name.
        builder.appendField(transferencia.cuentaDestino.numero)
        builder.appendField(transferencia.cuentaDestino.tipoProducto)
        builder.appendField(transferencia.identificacion.plano)
        builder.appendField(transferencia.origenString)
        builder.appendField(transferencia.monto.montoCompleto())
        builder.appendField(transferencia.descripcion)
        builder.appendField(transferencia.nombreDeudor)
        builder.appendField(transferencia.banco.codigo)
        builder.appendField(transferencia.banco.nombre)
        builder.appendField(usuario.nombreCompleto)
        // Two null checks guard the origin's metodo, first on the object and then on its codigo.
        // Both throw IllegalArgumentException with identical text, so the message alone does not
        // show which value was null.
        val metodo = transferencia.origen.metodo ?: throw IllegalArgumentException(
            "Se requiere el valor de 'metodo' en el destino para esta operación"
        )
        builder.appendField(
            metodo.codigo ?: throw IllegalArgumentException(
                "Se requiere el valor de 'metodo' en el destino para esta operación"
            )
        )
        // The authorisation code and approval method code follow the origin code. The IP and the
        // authorisation reference close the body.
        builder.appendField(transferencia.codigoAutorizacion)
        builder.appendField(transferencia.metodoAprobacion.codigo)
        builder.appendField(datosGenerales.ip)
        builder.appendField(transferencia.referenciaAutorizacion)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * EPKC: Editar Passkey
     */
    suspend fun editPasskey(usuario: Usuario, passkey: Passkey, reconocimiento: UUID?): MetodoSAMF {
        // Edits a passkey. The lambda gives the username and passkey id, and the body ends with
        // the passkey id and the recognition UUID after brand and model.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "EPKC", servicio
        ) { listOf(usuario.username, passkey.id) }

        // Passkey, directory and notification operations share the same block after the header: an
        // empty field, OTP, token type, licence, device data, OS version and app version.
        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        // A null reconocimiento becomes an empty field rather than the text null, so the field
        // count is the same either way. A UUID is written in its standard 36-character form.
        builder.appendField(passkey.id)
        val uuid = reconocimiento?.toString() ?: ""
        builder.appendField(uuid)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * VOPK: Solicitud de validacion de Passkeys
     */
    suspend fun validatePasskeyOperation(usuario: Usuario, firmaOperacionPasskey: FirmaOperacionPasskey): MetodoSAMF {
        // VOPK's lambda list holds only the username; no amount or identifier from the signature
        // is among the values given to crear.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "VOPK", servicio
        ) { listOf(usuario.username) }

        // The body uses the session layout described in editPasskey, including brand and model,
        // before the signature fields.
        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        // The request and response objects are serialized with the samfJson instance and their
        // explicit serializers. Each is then Base64 encoded with the true flag and appended as one
        // field.
        builder.appendField(
            samfJson.encodeToString(SolicitudValidarPasskey.serializer(), firmaOperacionPasskey.solicitudValidarPasskey)
                .encodeBase64(true)
        )
        builder.appendField(
            samfJson.encodeToString(RespuestaValidarPasskey.serializer(), firmaOperacionPasskey.respuestaValidarPasskey)
                .encodeBase64(true)
        )
        // After the two JSON fields come the signature's UUID and the servicio of the signed
        // operation's own datosGenerales. That servicio is not the one created here for VOPK.
        builder.appendField(firmaOperacionPasskey.uuid.toString())
        builder.appendField(firmaOperacionPasskey.datosOperacion.datosGenerales.servicio)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * BVCC: Verificacion con identificacion y clave
     */
    suspend fun requestCertificateCheck(usuario: Usuario,password:String, identificacion: Identificacion): MetodoSAMF {
        // BVCC puts the identification and password in the body as plain fields. The lambda
        // includes the username, the plain identification and the password.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "BVCC", servicio
        ) { listOf(usuario.username, identificacion.plano, password) }

        val builder = StringBuilder(datosGenerales.metodo)

        // This layout puts username and IP right after the header, instead of opening with the
        // common prefix used by most other operations.
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.ip)
        // Identification and password come before OTP, which makes OTP field 5 and token type
        // field 6, with the empty field after it. The body ends at versionApp, 11 fields after the
        // header.
        builder.appendField(identificacion.plano)
        builder.appendField(password)
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * BVTC: Verificacion con identificacion y clave
     */
    suspend fun requestAccountCheck(usuario: Usuario,password:String, identificacion: Identificacion): MetodoSAMF {
        // BVTC builds exactly the BVCC layout. The two bodies differ only through the code given
        // to crear, which reaches the header as datosGenerales.metodo.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "BVTC", servicio
        ) { listOf(usuario.username, identificacion.plano, password) }

        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.ip)
        builder.appendField(identificacion.plano)
        builder.appendField(password)
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CDPP: Consulta de detalle del pago de servicios
     */
    suspend fun requestServiceDetail(usuario: Usuario,paquete: String): MetodoSAMF {
        // CDPP queries the detail of a service payment package. The lambda holds the username and
        // paquete.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CDPP", servicio
        ) { listOf(usuario.username, paquete) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // After brand and model, the identification is sent a second time, followed by paquete and
        // the literal DGPP. DGPP is the same code payService uses as its header.
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(paquete)
        builder.appendField("DGPP")

        // The IP closes the body, 17 fields after the header.
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CDPR: Consulta de detalle del pago de Recargas
     */
    suspend fun requestPaymentDetail(usuario: Usuario,pagoServicio: PagoServicio): MetodoSAMF {
        // CDPR follows CDPP's shape but carries recharge data. Its lambda uses the amount rather
        // than a package.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CDPR", servicio
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // After brand, model and the repeated identification come the contract phone and the
        // literal DGPR, which matches payServiceRecharge's header. Description, source account,
        // product type and amount follow, and then the IP.
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField("DGPR")
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())

        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CEOD: Solicita la comprobacion del detalle de una operacion por su numero de referencia
     */
    suspend fun requestOperationResult(usuario: Usuario, operationResult: ResultadoOperacion): MetodoSAMF {
        // CEOD checks an operation by its reference. The lambda holds the username and
        // numeroReferencia.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CEOD", servicio
        ) { listOf(usuario.username, operationResult.numeroReferencia) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // Three empty fields precede the reference number, so it lands at field 15 after the 11
        // session fields and the IP at field 16.
        builder.appendField("")
        builder.appendField("")
        builder.appendField("")
        builder.appendField(operationResult.numeroReferencia)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * COPS
     */
    suspend fun consultOperations(usuario: Usuario, paquete: String): MetodoSAMF {
        // COPS: servicio is computed, but crear is given the same codigo directly. The lambda list
        // is the username and that service code, so paquete is not among the values passed to
        // crear.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "COPS", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, servicio) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        // The tail is the service code, an empty field, paquete, the literal text pwd and the IP.
        // requestBeneficiaryOperation builds the same tail.
        builder.appendField(servicio)
        builder.appendField("")
        builder.appendField(paquete)
        builder.appendField("pwd")
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CRBP
     */
    suspend fun requestBeneficiaryOperation(usuario: Usuario, paquete: String): MetodoSAMF {
        // CRBP matches the COPS layout field for field. The two bodies differ only in the code
        // given to crear, which reaches the header through datosGenerales.metodo.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CRBP", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, servicio) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(servicio)
        builder.appendField("")
        builder.appendField(paquete)
        builder.appendField("pwd")
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)

    }

    /**
     * LBOI: Lista de instrumentos
     */
    suspend fun listInstruments(usuario: Usuario, includeExternal: Boolean): MetodoSAMF {
        // includeExternal selects the package code: true gives CIOBT and false gives TIOBC. The
        // chosen code goes into both the lambda list and the body.
        val paquete = if (includeExternal) {
            "CIOBT"
        } else {
            "TIOBC"
        }
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LBOI", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, paquete) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        // The package code follows brand and model, so it is field 14 after the header, just
        // before the IP.
        builder.appendField(paquete)
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PMVT: Pago de servicios moviles
     */
    suspend fun payMobileTransfer(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PMVT uses DGPP's 13 common fields and seven payment fields and closes with the IP alone.
        // That makes 21 fields after the header, with no JSON and no debt data.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PMVT", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PINR: Pago repetitivo de factura
     */
    suspend fun payInvoiceRecurring(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PINR is PMVT's body plus a debt code and a debt date after the IP. The lambda holds the
        // username and the full amount.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PINR", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        builder.appendField(datosGenerales.ip)
        // montoDeuda is optional. When it is null, both code and date become empty fields, so the
        // body always has 23 fields after the header.
        val codigo = pagoServicio.montoDeuda?.codigo ?: ""
        builder.appendField(codigo)
        val fecha = pagoServicio.montoDeuda?.fecha ?: ""

        builder.appendField(fecha)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PINP: Pago de factura
     */
    suspend fun payInvoice(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PINP appends the same fields as PINR in the same order. Only the code given to crear
        // differs, and through datosGenerales.metodo so does the header.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PINP", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)


        builder.appendField(datosGenerales.ip)
        // A null montoDeuda yields two empty fields here as well, keeping the count at 23.
        val codigo = pagoServicio.montoDeuda?.codigo ?: ""
        builder.appendField(codigo)
        val fecha = pagoServicio.montoDeuda?.fecha ?: ""

        builder.appendField(fecha)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PSVM
     */
    suspend fun payServiceTransaction(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PSVM repeats PMVT's layout: the common block, the payment block and the IP, 21 fields
        // after the header.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PSVM", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PSTV
     */
    suspend fun payServiceMovement(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PSTV repeats PINR's layout, including the optional debt code and date after the IP.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PSTV", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        builder.appendField(datosGenerales.ip)
        // When montoDeuda is null, these two fields are empty strings rather than missing, so
        // later readers still find exactly 23 fields.
        val codigo = pagoServicio.montoDeuda?.codigo ?: ""
        builder.appendField(codigo)
        val fecha = pagoServicio.montoDeuda?.fecha ?: ""

        builder.appendField(fecha)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PNTU
     */
    suspend fun payNetUnion(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PNTU also uses the PINR layout. Debt code and date fall back to empty strings when
        // montoDeuda is null.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PNTU", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        builder.appendField(datosGenerales.ip)
        val codigo = pagoServicio.montoDeuda?.codigo ?: ""
        builder.appendField(codigo)
        val fecha = pagoServicio.montoDeuda?.fecha ?: ""

        builder.appendField(fecha)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PSAR: Pago de Planillas del SAREN
     */
    suspend fun payPlanilla(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // PSAR uses the common block, the payment block and the IP, then two fields from
        // planillaSaren in place of the debt data.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "PSAR", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)
        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        builder.appendField(datosGenerales.ip)

        // With planillaSaren null, both the beneficiary name and the date become empty fields. The
        // date sent is fechaEmisionBackend.
        val nombreBeneficiario = pagoServicio.planillaSaren?.nombreBeneficiario ?: ""
        builder.appendField(nombreBeneficiario)
        val fecha = pagoServicio.planillaSaren?.fechaEmisionBackend ?: ""

        builder.appendField(fecha)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PSRV: Pago de servicios
     */
    suspend fun payServiceWithDebt(usuario: Usuario, pagoServicio: PagoServicio): MetodoSAMF {
        // crear receives the payment type's metodo as its operation code, not PSRV.
        // datosGenerales.metodo therefore carries the payment type, and buildV1Request places it
        // in the token's last field.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, pagoServicio.tipoPagoServicio.metodo,
            TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoServicio.monto.montoCompleto()) }

        // The header is the literal PSRV, so all payment types share one header. The metodo field
        // after the amount is what carries the type in the body.
        val builder = StringBuilder("PSRV")
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        builder.appendField(pagoServicio.identificacion.plano)
        builder.appendField(pagoServicio.numeroTelefonoContrato)
        builder.appendField(pagoServicio.descripcion)
        builder.appendField(pagoServicio.cuentaOrigen.numero)
        builder.appendField(pagoServicio.cuentaOrigen.tipoProducto)

        builder.appendField(pagoServicio.monto.montoCompleto())
        builder.appendField(pagoServicio.tipoPagoServicio.metodo)

        builder.appendField(datosGenerales.ip)
        // Only the ELECTRICIDAD type sends debt code and date, and every other type sends two
        // empty fields, so each type yields 23 fields after the header. ELECTRICIDAD with a null
        // montoDeuda also sends two empty fields.
        if (pagoServicio.tipoPagoServicio == PagoServicio.Tipo.ELECTRICIDAD) {
            val codigo = pagoServicio.montoDeuda?.codigo ?: ""
            builder.appendField(codigo)
            val fecha = pagoServicio.montoDeuda?.fecha ?: ""
            builder.appendField(fecha)
        } else {
            builder.appendField("")
            builder.appendField("")
        }
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PTTB: Pago de tarjetas de credito de Banesco
     */
    suspend fun payCardBanesco(usuario: Usuario, pagoTdc: PagoTarjeta): MetodoSAMF {
        // Only the two types named in the first branch are accepted. Any other PagoTarjeta.Tipo
        // throws IllegalArgumentException, with the rejected type in its message, before crear
        // runs.
        val servicio: String
        val operador: Usuario
        when (pagoTdc.tipoPagoTarjeta) {

            PagoTarjeta.Tipo.TITULAR_BANESCO,
            PagoTarjeta.Tipo.TERCERO_BANESCO -> {
                servicio = pagoTdc.tipoPagoTarjeta.metodo
                // servicio takes the type's metodo and becomes crear's operation code while the
                // header stays PTTB. operador is always the calling user, and its full name is
                // sent near the end.
                operador = usuario
            }
            else -> throw IllegalArgumentException("Tipo de pago de tarjeta no permitido para método: ${pagoTdc.tipoPagoTarjeta}")
        }

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, servicio, TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, pagoTdc.monto.montoCompleto()) }

        // For card payments the session block stops at versionApp after 11 fields, with no brand
        // or model.
        val builder = StringBuilder("PTTB")
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // Card block: source account and product type, card number and product type,
        // identification, beneficiary name, amount, description, operator name, then the IP.
        builder.appendField(pagoTdc.cuentaOrigen.numero)
        builder.appendField(pagoTdc.cuentaOrigen.tipoProducto)
        builder.appendField(pagoTdc.tarjetaPagar.numero)
        builder.appendField(pagoTdc.tarjetaPagar.tipoProducto)
        builder.appendField(pagoTdc.identificacion.plano)
        builder.appendField(pagoTdc.nombreBeneficiario)
        builder.appendField(pagoTdc.monto.montoCompleto())
        builder.appendField(pagoTdc.descripcion)
        builder.appendField(operador.nombreCompleto)
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * PTIO: Pago de tarjetas de credito de otros bancos
     */
    suspend fun payCardOtherBank(usuario: Usuario, pagoTdc: PagoTarjeta): MetodoSAMF {
        // Mirrors payCardBanesco for the two types in its first branch, and other types throw
        // before crear. crear gets operador, which is the same user, and its lambda reads
        // operador.username.
        val servicio: String
        val operador: Usuario
        when (pagoTdc.tipoPagoTarjeta) {
            PagoTarjeta.Tipo.TITULAR_OTRO_BANCO,
            PagoTarjeta.Tipo.TERCERO_OTRO_BANCO -> {
                servicio = pagoTdc.tipoPagoTarjeta.metodo
                operador = usuario
            }
            else -> throw IllegalArgumentException("Tipo de pago de tarjeta no permitido para método: ${pagoTdc.tipoPagoTarjeta}")
        }

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), operador, servicio, TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(operador.username, pagoTdc.monto.montoCompleto()) }

        val builder = StringBuilder("PTIO")
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(pagoTdc.cuentaOrigen.numero)
        builder.appendField(pagoTdc.cuentaOrigen.tipoProducto)
        builder.appendField(pagoTdc.tarjetaPagar.numero)
        builder.appendField(pagoTdc.tarjetaPagar.tipoProducto)
        builder.appendField(pagoTdc.identificacion.plano)
        builder.appendField(pagoTdc.nombreBeneficiario)
        builder.appendField(pagoTdc.monto.montoCompleto())
        builder.appendField(pagoTdc.descripcion)
        // Compared with payCardBanesco, the bank code and name sit between the description and the
        // operator name, which shifts the operator name and the IP two positions later.
        builder.appendField(pagoTdc.banco.codigo)
        builder.appendField(pagoTdc.banco.nombre)
        builder.appendField(operador.nombreCompleto)

        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * LDIR: Lista del directorio de beneficiarios
     */
    suspend fun listBeneficiaries(usuario: Usuario, password: String): MetodoSAMF {
        // LDIR's lambda holds the username and password. The password is the only field after the
        // session layout described in editPasskey.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LDIR", servicio
        ) { listOf(usuario.username, password) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        builder.appendField(password)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CRPT: Registrar beneficiario
     */
    suspend fun registerBeneficiary(usuario: Usuario, beneficiario: Beneficiario): MetodoSAMF {
        // The identifier depends on the beneficiary type. Transfers and collections use the
        // account number and card payments use the card number. Service payments use either the
        // plain identification or the phone code joined to the contract phone, so codigoTelefono
        // 12 with telefonoContrato 345 gives 12345. Any other type throws before crear.
        val identificador = when (beneficiario.tipoBeneficiario) {

            Beneficiario.Tipo.TRANSFERENCIA,
            Beneficiario.Tipo.COBRO -> beneficiario.numeroCuenta
            Beneficiario.Tipo.PAGO_TDC -> beneficiario.numeroTarjetaDeCredito
            Beneficiario.Tipo.PAGO_SERVICIO -> {
                // The plain identification is used only when metodoDirectorio equals one
                // particular service type's metodo. Every other service payment beneficiary is
                // sent with the joined phone value.
                if (beneficiario.metodoDirectorio == PagoServicio.Tipo.NETUNO.metodo) {
                    beneficiario.identificacion.plano
                } else {
                    beneficiario.codigoTelefono + beneficiario.telefonoContrato
                }
            }
            else -> throw IllegalArgumentException("Tipo de beneficiario no permitido.")
        }
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        // The chosen identifier goes into both the lambda list and the body, so both carry the
        // same value.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CRPT", servicio
        ) { listOf(usuario.username, identificador) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        // Beneficiary block: directory method, alias, identification, name, the chosen identifier,
        // bank code and card type code. Unlike the payment bodies, no IP follows.
        builder.appendField(beneficiario.metodoDirectorio)
        builder.appendField(beneficiario.alias)
        builder.appendField(beneficiario.identificacion.plano)
        builder.appendField(beneficiario.nombre)
        builder.appendField(identificador)
        builder.appendField(beneficiario.codigoBanco)
        builder.appendField(beneficiario.tipoTarjeta.codigo)


        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * EDIR: Editar beneficiario
     */
    suspend fun editBeneficiary(usuario: Usuario, beneficiario: Beneficiario): MetodoSAMF {
        // EDIR's lambda holds the username and alias. The body is the editPasskey-style session
        // block followed by the directory method and the alias, the only two beneficiary values
        // sent.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "EDIR", servicio
        ) { listOf(usuario.username, beneficiario.alias) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        builder.appendField(beneficiario.metodoDirectorio)
        builder.appendField(beneficiario.alias)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * LNOT: Solicitar las notificaciones del usuario
     */
    suspend fun requestNotifications(usuario: Usuario): MetodoSAMF {
        // LNOT carries no operation fields. The body is the editPasskey-style session block alone,
        // 11 fields after the header, and the lambda holds only the username.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LNOT", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * LPCL: Solicitar los cobros del usuario
     */
    suspend fun requestCollections(usuario: Usuario): MetodoSAMF {
        // LPCL is built exactly like LNOT. Only the operation code given to crear differs.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LPCL", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }


    /**
     * LPPS: Obtiene la lista de los pagos
     */
    suspend fun listServicePayments(usuario: Usuario, tipoServicio: PagoServicio.Tipo): MetodoSAMF {
        // LPPS puts the payment type's metodo in the lambda list and again after brand and model
        // in the body, followed by the IP.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LPPS", servicio
        ) { listOf(usuario.username, tipoServicio.metodo) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(tipoServicio.metodo)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * MNOL: Solicitar marcar la notificacion como leida
     */
    suspend fun markNotificationRead(usuario: Usuario, notificacion: Notificacion): MetodoSAMF {
        // MNOL's lambda holds the username and the notification id. After the session block come
        // the id, the type's literal and the title.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "MNOL", servicio
        ) { listOf(usuario.username, notificacion.id) }

        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(notificacion.id)
        builder.appendField(notificacion.tipo.literal)
        builder.appendField(notificacion.titulo)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * MPRC - Cambiar la relacion del producto
     */
    suspend fun changeProduct(usuario: Usuario, productoActual: Producto, productoNuevo: String): MetodoSAMF {
        // MPRC's lambda holds the current product number. The new product is a plain string and is
        // not among the values passed to crear.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "MPRC", servicio
        ) { listOf(usuario.username, productoActual.numero) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // The tail is the current product number and type, the new product, the literal text pwd
        // and the IP. Like the COPS tail, it ends with pwd and the IP.
        builder.appendField(productoActual.numero)
        builder.appendField(productoActual.tipoProducto)
        builder.appendField(productoNuevo)
        builder.appendField("pwd")
        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CINT
     */
    suspend fun requestInterestRate(usuario: Usuario,cuenta: String): MetodoSAMF {
        // CINT sends the account both in the lambda and in the body, where it sits after brand and
        // model and before the IP.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CINT", servicio
        ) { listOf(usuario.username, cuenta) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(cuenta)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CNTU: Consulta por identificacion
     */
    suspend fun requestUserPhone(usuario: Usuario, identificacion: Identificacion): MetodoSAMF {
        // CNTU puts the queried plain identification in the lambda and at field 14 of the body.
        // The user's own identification still fills field 2.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CNTU", servicio
        ) { listOf(usuario.username, identificacion.plano) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(identificacion.plano)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CPK1: Solicitud de Token para la creacion de Passkey
     */
    suspend fun requestPasskeyToken(usuario: Usuario): MetodoSAMF {
        // CPK1 is the editPasskey-style session block plus the user's full name as the only extra
        // field. The lambda holds only the username.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CPK1", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        builder.appendField(usuario.nombreCompleto)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CPK2: Solicitud de creacion de Passkey
     */
    suspend fun createPasskey(
        usuario: Usuario,
        solicitudCrearPasskey: SolicitudCrearPasskey,
        respuestaCrearPasskey: RespuestaCrearPasskey
    ): MetodoSAMF {
        // CPK2 uses the session block with brand and model, then the serialized request and
        // response. The lambda holds only the username, so neither JSON is among the values given
        // to crear.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CPK2", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        // Each object is serialized with its explicit serializer and Base64 encoded with the true
        // flag. Request comes first and response second, so the receiver tells them apart by
        // position.
        builder.appendField(
            samfJson.encodeToString(SolicitudCrearPasskey.serializer(), solicitudCrearPasskey).encodeBase64(true)
        )
        builder.appendField(
            samfJson.encodeToString(RespuestaCrearPasskey.serializer(), respuestaCrearPasskey).encodeBase64(true)
        )

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CSAR
     */
    suspend fun requestServiceAccount(usuario: Usuario, password: String): MetodoSAMF {
        // CSAR sends the password in the lambda and in the body, after brand and model and before
        // the IP.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CSAR", servicio
        ) { listOf(usuario.username, password) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(password)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CSCV
     */
    suspend fun requestServiceConsultation(usuario: Usuario, password: String): MetodoSAMF {
        // CSCV builds the same layout as CSAR. Only the code given to crear differs.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CSCV", servicio
        ) { listOf(usuario.username, password) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(password)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CSRV: Obtiene el detalle del servicio a pagar
     */
    suspend fun requestServiceRequest(usuario: Usuario, password: String, tipo: PagoServicio.Tipo): MetodoSAMF {
        // crear receives the service type's metodo as its operation code while the header is the
        // literal CSRV. PSRV splits header and code the same way.
        val metodo = tipo.metodo
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, metodo, servicio
        ) { listOf(usuario.username, password) }

        val builder = StringBuilder("CSRV")

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // After brand and model come the identification a second time, the password, the type's
        // metodo and the IP.
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(password)
        builder.appendField(tipo.metodo)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CSTV
     */
    suspend fun requestServiceTransactions(usuario: Usuario, idOperacion: String): MetodoSAMF {
        // CSTV sends the operation id in the lambda and in the body, after brand and model and
        // before the IP.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "CSTV", servicio
        ) { listOf(usuario.username, idOperacion) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)
        builder.appendField(datosGenerales.modelo)

        builder.appendField(idOperacion)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * LPKC: Solicitud de lista de Passkeys
     */
    suspend fun listPasskeys(usuario: Usuario): MetodoSAMF {
        // LPKC is the editPasskey-style session block with no extra fields, the same shape as
        // LNOT.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "LPKC", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * RAPK: Solicitar la Recuperacion de los Passkeys
     */
    suspend fun requestPasskeyRecovery(usuario: Usuario): MetodoSAMF {
        // RAPK is the editPasskey-style session block ending with brand and model, with no IP or
        // other fields.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "RAPK", servicio
        ) { listOf(usuario.username) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        builder.appendField(datosGenerales.marca)

        builder.appendField(datosGenerales.modelo)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * TMTB: Transferencia entre cuentas del titular en Banesco
     */
    suspend fun transferBanesco(usuario: Usuario, transferencia: Transferencia): MetodoSAMF {
        // Only one Transferencia.Tipo is accepted. Any other throws IllegalArgumentException, with
        // the rejected type in its message, before crear runs.
        if (transferencia.tipoTransferencia != Transferencia.Tipo.TITULAR_BANESCO) {
            throw IllegalArgumentException("Tipo de transferencia no permitido para método: ${transferencia.tipoTransferencia}")
        }

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "TMTB", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, transferencia.monto.montoCompleto()) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // Transfer block: source account and type, destination account and type, amount,
        // description and the IP. No identification or beneficiary name is sent.
        builder.appendField(transferencia.cuentaOrigen.numero)
        builder.appendField(transferencia.cuentaOrigen.tipoProducto)
        builder.appendField(transferencia.cuentaDestino.numero)
        builder.appendField(transferencia.cuentaDestino.tipoProducto)
        builder.appendField(transferencia.monto.montoCompleto())
        builder.appendField(transferencia.descripcion)
        builder.appendField(datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * TTBA: Transferencia a TERCEROS a Cuentas de Banesco
     */
    suspend fun transferThirdBanesco(usuario: Usuario, transferencia: Transferencia): MetodoSAMF {
        // Accepts a single Transferencia.Tipo and rejects the others with IllegalArgumentException
        // before crear runs.
        if (transferencia.tipoTransferencia != Transferencia.Tipo.TERCERO_BANESCO) {
            throw IllegalArgumentException("Tipo de transferencia no permitido para método: ${transferencia.tipoTransferencia}")
        }
        // operador is always the calling user. Its full name goes after the beneficiary name.
        val operador: Usuario = usuario

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "TTBA", TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, transferencia.monto.montoCompleto()) }
        val builder = StringBuilder(datosGenerales.metodo)

        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)

        // Third-party block: source account and type, beneficiary identification, destination
        // account number without its product type, amount, description, beneficiary name, operator
        // name, then the IP.
        builder.appendField(transferencia.cuentaOrigen.numero)
        builder.appendField(transferencia.cuentaOrigen.tipoProducto)
        builder.appendField(transferencia.identificacion.plano)
        builder.appendField(transferencia.cuentaDestino.numero)
        builder.appendField(transferencia.monto.montoCompleto())
        builder.appendField(transferencia.descripcion)
        builder.appendField(transferencia.nombreBeneficiario)
        builder.appendField(operador.nombreCompleto)

        builder.appendField(datosGenerales.ip)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * CIBM: Transferencias inmediatas a OTRO BANCO
     */
    suspend fun transferImmediate(
        usuario: Usuario,
        transferencia: Transferencia,
        reconocimiento: UUID?
    ): MetodoSAMF {
        // Two immediate transfer types are accepted. metodoOperacion is the type's metodo and goes
        // to crear, while the header stays CIBM.
        val metodoOperacion: String
        val operador: Usuario
        when (transferencia.tipoTransferencia) {
            Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO,
            Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> {
                metodoOperacion = transferencia.tipoTransferencia.metodo
                operador = usuario
            }
            else -> throw IllegalArgumentException("Tipo de transferencia no permitido para método: ${transferencia.tipoTransferencia}")
        }

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, metodoOperacion, TipoServicio.BANCA_MOVIL_NACIONAL.codigo
        ) { listOf(usuario.username, transferencia.monto.montoCompleto()) }

        val builder = StringBuilder("CIBM")
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField("")
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        // Block: source account and type, identification, destinoString, amount, description,
        // beneficiary name, bank code and name, and the operator name.
        builder.appendField(transferencia.cuentaOrigen.numero)
        builder.appendField(transferencia.cuentaOrigen.tipoProducto)
        builder.appendField(transferencia.identificacion.plano)
        builder.appendField(transferencia.destinoString)
        builder.appendField(transferencia.monto.montoCompleto())
        builder.appendField(transferencia.descripcion)
        builder.appendField(transferencia.nombreBeneficiario)
        builder.appendField(transferencia.banco.codigo)
        builder.appendField(transferencia.banco.nombre)
        builder.appendField(operador.nombreCompleto)

        // A null destino.metodo or a null codigo throws IllegalArgumentException after crear and
        // 21 appended fields. The single ?. chain gives the same text in both cases.
        builder.appendField(
            transferencia.destino.metodo?.codigo ?: throw IllegalArgumentException(
                "Se requiere el valor de 'metodo' en el destino para esta operación"
            )
        )
        builder.appendField(datosGenerales.ip)
        // A null reconocimiento becomes an empty last field, as in editPasskey, so the field count
        // is the same either way.
        val uuid = reconocimiento?.toString() ?: ""
        builder.appendField(uuid)
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * SVPK: Guardar Passkey
     */
    suspend fun savePasskey(usuario: Usuario, payloadSAMF: PayloadSAMF): MetodoSAMF {
        // SVPK's lambda holds only the username. The DatosGenerales is created anew here rather
        // than taken from payloadSAMF.
        val servicio = TipoServicio.BANCA_MOVIL_NACIONAL.codigo

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context, SAMFToken.getSAMFToken(), usuario, "SVPK", servicio
        ) { listOf(usuario.username) }

        val builder = StringBuilder(datosGenerales.metodo)
        builder.appendField(datosGenerales.username)
        builder.appendField(datosGenerales.identificacion)
        builder.appendField(datosGenerales.ip)
        builder.appendField("")
        builder.appendField(datosGenerales.otp)
        builder.appendField(datosGenerales.tipoToken)
        builder.appendField("")
        builder.appendField(datosGenerales.licenciaComp)
        builder.appendField(datosGenerales.infoDispositivo)
        builder.appendField(datosGenerales.versionOS)
        builder.appendField(datosGenerales.versionApp)
        // The whole of the given payload's generarDatosJSON(true) output goes in as one field
        // after the session block.
        builder.appendField(payloadSAMF.generarDatosJSON(true))

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * COEX: Cobro aprobado con codigo de autorizacion
     */
    suspend fun requestCollectionAuth(usuario: Usuario, cobro: Cobro): MetodoSAMF {
        // servicio holds the literal COEX and serves as both crear's operation code and the body
        // header.
        val servicio = "COEX"
        // Only a Cobro whose metodoAprobacion is CODIGO_AUT proceeds. Any other approval method
        // falls to the else branch and throws without calling crear.
        if (cobro.metodoAprobacion == Cobro.MetodoAprobacion.CODIGO_AUT) {
            val datosGenerales = PayloadSAMF.DatosGenerales.crear(
                context, SAMFToken.getSAMFToken(), usuario, servicio, TipoServicio.BANCA_MOVIL_NACIONAL.codigo
            ) { listOf(usuario.username, cobro.monto.montoCompleto()) }
            val builder = StringBuilder(servicio)

            builder.appendField(datosGenerales.username)
            builder.appendField(datosGenerales.identificacion)
            builder.appendField(datosGenerales.ip)
            builder.appendField("")
            builder.appendField(datosGenerales.otp)
            builder.appendField("")
            builder.appendField(datosGenerales.tipoToken)
            builder.appendField(datosGenerales.licenciaComp)
            builder.appendField(datosGenerales.infoDispositivo)
            builder.appendField(datosGenerales.versionOS)
            builder.appendField(datosGenerales.versionApp)
            // The body matches DIBM's collection fields up to the approval method but ends with
            // the IP, with no authorisation reference. The origin metodo check is a single ?.
            // chain.
            builder.appendField(cobro.cuentaDestino.numero)
            builder.appendField(cobro.cuentaDestino.tipoProducto)
            builder.appendField(cobro.identificacion.plano)
            builder.appendField(cobro.origenString)
            builder.appendField(cobro.monto.montoCompleto())
            builder.appendField(cobro.descripcion)
            builder.appendField(cobro.nombreDeudor)
            builder.appendField(cobro.banco.codigo)
            builder.appendField(cobro.banco.nombre)
            builder.appendField(usuario.nombreCompleto)
            builder.appendField(
                cobro.origen.metodo?.codigo ?: throw IllegalArgumentException(
                    "Se requiere el valor de 'metodo' en el destino para esta operación"
                )
            )
            builder.appendField(cobro.codigoAutorizacion)
            builder.appendField(cobro.metodoAprobacion.codigo)
            builder.appendField(datosGenerales.ip)

            return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
        } else {
            // The exception text names CODIGO_AUT as the required approval method.
            throw IllegalArgumentException(
                "Se requiere una operación de Cobro con metodoAprobacion == " +
                        "Cobro.MetodoAprobacion.CODIGO_AUT"
            )
        }

    }
}
