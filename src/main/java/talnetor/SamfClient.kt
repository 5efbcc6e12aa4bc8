/*
 * Builds the request objects for the mobile-payment and frequent-payment operations. Each public
 * method first makes a DatosGenerales from the current SAMF token, the user, a method code and the
 * PAGO_MOVIL service code. It then takes one of two paths: it joins positional fields with
 * SamfRequest.agregarCampo into a message for MetodoSAMF.createV1Peticion, or it passes a JSON
 * body (a builder object or a put lambda) to MetodoSAMF.desdeDatos. The class is also the V1 and
 * V2 gateway provider. datosPeticionV2 encrypts a payload and signature into a SolicitudSAMF.
 * buildV1Request encrypts the payload's stored "mensaje_gateway_v1" value and Base64-encodes it.
 * In V1 messages the order of agregarCampo calls is the field layout, so adding, dropping or
 * moving a call shifts every later field.
 */
package talnetor

import android.content.Context
import app.callback.SamfRequest
import app.data.GatewayV1Provider
import app.data.GatewayV2Provider
import app.data.ResultadoTalneTorSamfCall
import app.data.TalneTorJsonBuilder
import app.data.TalneTorSamfCall
import app.data.TortaLixJsonBuilder
import app.data.TortaLixSamfCall
import app.data.UsuarioSamfCall
import app.extensions.encodeBase64
import app.extensions.formatAmountPlain
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.MessageDigest
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.FirmaPayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.SolicitudSAMF
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor

/**
 * Passes the context and 1 to SamfRequest. Each method passes the instance itself as the first
 * argument to the call objects and to the MetodoSAMF factories, and the class implements both
 * gateway-provider interfaces.
 */
class SamfClient(
    context: Context
) : SamfRequest(context, 1),
    GatewayV2Provider,
    GatewayV1Provider {

    override val tag: String = SamfClient::class.java.simpleName
    val modalidad = "P2P"

    /**
     * Lists mobile payments with method "LIST" and UsuarioSamfCall selector 0. It writes username,
     * identification and IP inline in the same order agregarCabecera uses. Then come an empty
     * slot, the OTP, the token type, the OTP parameters, a hash and the app version.
     */
    suspend fun listarTalneTor(usuario: Usuario): MetodoSAMF {
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "LIST",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 0)
        )
        // The message starts with the method code, and every later agregarCampo call appends one
        // field after it.
        val builder = StringBuilder(datosGenerales.metodo)
        SamfRequest.agregarCampo(builder, datosGenerales.username)
        SamfRequest.agregarCampo(builder, datosGenerales.identificacion)
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        // The empty field keeps a slot open so that the OTP and the fields after it stay at their
        // expected positions.
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.otp)
        SamfRequest.agregarCampo(builder, datosGenerales.tipoToken)
        // The OTP parameters are joined with colons, so ["a","b"] becomes "a:b" and an empty list
        // gives an empty field.
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))

        // SHA-256 en hexadecimal de la clave "-1"
        var hash = ""
        if ("-1".isNotBlank()) {
            val bytes = "-1".toByteArray(Charsets.UTF_8)
            // The digest is 32 bytes. Formatting each byte with "%02x" gives two lowercase hex
            // digits, with padding and the unsigned value for negative bytes, so the field is 64
            // characters long.
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            for (b in digest) {
                hash += "%02x".format(b)
            }
        }
        SamfRequest.agregarCampo(builder, hash)
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)

        // The finished text goes to createV1Peticion together with datosGenerales, which still
        // carries the OTP and other values the gateway providers read later.
        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * Lista los Pagos Frecuentes del Usuario
     *
     * @param usuario el usuario propietario de los Pagos Frecuentes.
     */
    suspend fun listarTortaLix(usuario: Usuario): MetodoSAMF {
        // Uses method "PAGFRE" with UsuarioSamfCall selector 1.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "PAGFRE",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 1)
        )

        // The empty lambda adds no fields of its own to the JSON body.
        return MetodoSAMF.desdeDatos(this, datosGenerales) {}
    }

    suspend fun crearTalneTorExterno(
        usuario: Usuario,
        datosPago: TalneTor,
        autorizacion: Autorizacion
    ): MetodoSAMF {

        // Both checks throw IllegalArgumentException before the token is fetched or any payload is
        // built. The venta!! uses in the lambda below rely on the first check.
        require(datosPago.venta != null) { "datosPago.venta no puede ser null" }
        require(autorizacion != Autorizacion.Ninguna) {
            "'autorizacion' no puede ser 'Ninguna' para Pago Móvil ME."
        }

        // The lambda lists username, origin account, amount and destination account. Here the
        // amount is venta.montoTotal with every dot removed, so a montoCompleto of "125.50"
        // becomes "12550". transferirTalneTorME and confirmarTalneTorVenta use datosPago.monto in
        // this position instead.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "PAGMOE",
            TipoServicio.PAGO_MOVIL.codigo
        ) { listOf(usuario.username, datosPago.venta!!.cuentaOrigen.numero, datosPago.venta!!.montoTotal.montoCompleto().replace(".", ""), datosPago.venta!!.cuentaDestino.numero) }

        // Uses the same authorization lambda as ejecutarTalneTor, with selector 0 here and 1
        // there.
        return MetodoSAMF.desdeDatos(
            this,
            datosGenerales,
            TalneTorJsonBuilder(datosPago, autorizacion, 0)
        )
    }

    /**
     * Executes a payment with method "PAGMOV" and sends a JSON body. Unlike crearTalneTorExterno,
     * it checks neither venta nor autorizacion, so an Autorizacion.Ninguna reaches
     * TalneTorJsonBuilder unchanged.
     */
    suspend fun ejecutarTalneTor(
        usuario: Usuario,
        datosPago: TalneTor,
        autorizacion: Autorizacion,
    ): MetodoSAMF {
        // TalneTorSamfCall gets selector 1 here, and solicitarFirmaTalneTor gives it selector 0.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "PAGMOV",
            TipoServicio.PAGO_MOVIL.codigo,
            TalneTorSamfCall(datosPago, this, 1)
        )

        return MetodoSAMF.desdeDatos(
            this,
            datosGenerales,
            TalneTorJsonBuilder(datosPago, autorizacion, 1)
        )
    }

    suspend fun consultarParametrosTalneTor(
        usuario: Usuario
    ): MetodoSAMF {
        // Queries the parameters with method "PARPMV", UsuarioSamfCall selector 4 and a body that
        // adds no fields of its own.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "PARPMV",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 4)
        )

        return MetodoSAMF.desdeDatos(this, datosGenerales) {}
    }

    suspend fun ejecutarTalneTorVenta(
        usuario: Usuario,
        datosPago: TalneTor
    ): MetodoSAMF {

        // requireNotNull throws IllegalArgumentException for a missing sale and binds venta as a
        // non-null local. The fields below read it, while the signature lambda still goes through
        // datosPago.venta!!.
        val venta = requireNotNull(datosPago.venta) { "datosPago.venta no puede ser null" }

        // The signature list uses venta.montoTotal without dots, the same as crearTalneTorExterno.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "PMCV",
            TipoServicio.PAGO_MOVIL.codigo
        ) { listOf(usuario.username, datosPago.venta!!.cuentaOrigen.numero, datosPago.venta!!.montoTotal.montoCompleto().replace(".", ""), datosPago.venta!!.cuentaDestino.numero) }

        // Layout for "PMCV": header, an empty slot, OTP parameters, token type, licence, device
        // info, OS version and app version. Next come the origin account and product type, the
        // identification, the destination account and the amount. After those are concept, full
        // name, IP, the PE flag, both account descriptions, the exchange figures, the JSON and
        // then the QR fields. Unlike listarTalneTor, the OTP itself is not written as a field.
        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))
        SamfRequest.agregarCampo(builder, datosGenerales.tipoToken)
        SamfRequest.agregarCampo(builder, datosGenerales.licenciaComp)
        SamfRequest.agregarCampo(builder, datosGenerales.infoDispositivo)
        SamfRequest.agregarCampo(builder, datosGenerales.versionOS)
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)
        SamfRequest.agregarCampo(builder, venta.cuentaOrigen.numero)
        SamfRequest.agregarCampo(builder, venta.cuentaOrigen.tipoProducto)
        // This slot carries datosGenerales.identificacion. confirmarTalneTorVenta puts
        // datosPago.identificacion.plano in the matching position.
        SamfRequest.agregarCampo(builder, datosGenerales.identificacion)
        SamfRequest.agregarCampo(builder, venta.cuentaDestino.numero)
        // The amount here is venta.montoTotal. confirmarTalneTorVenta sends datosPago.monto in
        // the matching slot.
        SamfRequest.agregarCampo(builder, venta.montoTotal.montoCompleto())
        SamfRequest.agregarCampo(builder, datosPago.concepto)
        SamfRequest.agregarCampo(builder, usuario.nombreCompleto)
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        // The flag is "PE" for electronic-payment users and an empty string otherwise, so the slot
        // always exists.
        SamfRequest.agregarCampo(builder, if (usuario.isPagoElectronico) "PE" else "")
        SamfRequest.agregarCampo(builder, venta.descripcionOrigen)
        SamfRequest.agregarCampo(builder, venta.descripcionDestino)
        // The rate and the commission percentage both go through formatAmountPlain but with
        // different flags (true here, false at 202). Changing either flag changes only that field.
        SamfRequest.agregarCampo(builder, venta.tasaVenta.formatAmountPlain(true))
        SamfRequest.agregarCampo(builder, venta.subTotal.montoCompleto())
        SamfRequest.agregarCampo(builder, venta.comisionExchange.montoCompleto())
        SamfRequest.agregarCampo(builder, venta.impuestoExchange.montoCompleto())
        // This empty field stands between the exchange tax and the commission percentage, and the
        // percentage would shift left without it.
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, venta.porcentajeComisionExchange.formatAmountPlain(false))
        // The sale data is added as Base64 JSON from TalneTor.jsonPMCVBase64.
        SamfRequest.agregarCampo(builder, datosPago.jsonPMCVBase64())
        // When there is no QR, or it has no original text, the field is an empty string rather
        // than being left out, so the plain-QR field after it keeps its position.
        SamfRequest.agregarCampo(builder, datosPago.qrSuiche7B?.original?.encodeBase64(true) ?: "")
        val qrPlano = datosPago.qrSuiche7B?.plano?.encodeBase64(true) ?: ""
        // The plain QR text is the last field.
        val mensaje = builder.apply { SamfRequest.agregarCampo(this, qrPlano) }.toString()

        return MetodoSAMF.createV1Peticion(this, mensaje, datosGenerales)
    }

    suspend fun solicitarFirmaTalneTor(
        usuario: Usuario,
        talneTor: TalneTor
    ): MetodoSAMF {
        // Requests the payment signature with method "SFPM". This layout does not use
        // agregarCabecera. Identification comes first, IP follows the OTP parameters, and username
        // appears only near the end, after the licence.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "SFPM",
            TipoServicio.PAGO_MOVIL.codigo,
            TalneTorSamfCall(talneTor, this, 0)
        )

        val builder = StringBuilder(datosGenerales.metodo)
        SamfRequest.agregarCampo(builder, datosGenerales.identificacion)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.otp)
        SamfRequest.agregarCampo(builder, datosGenerales.tipoToken)
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        // Payee data goes in the order phone, plain identification, bank code, full amount and
        // concept.
        SamfRequest.agregarCampo(builder, talneTor.telefonoDestino)
        SamfRequest.agregarCampo(builder, talneTor.identificacion.plano)
        SamfRequest.agregarCampo(builder, talneTor.bancoReceptor.codigo)
        SamfRequest.agregarCampo(builder, talneTor.monto.montoCompleto())
        SamfRequest.agregarCampo(builder, talneTor.concepto)
        SamfRequest.agregarCampo(
            builder,
            datosGenerales.licenciaComp
        )
        SamfRequest.agregarCampo(builder, datosGenerales.username)
        // Both QR fields fall back to an empty string, as in ejecutarTalneTorVenta, and the plain
        // QR closes the message.
        SamfRequest.agregarCampo(builder, talneTor.qrSuiche7B?.original?.encodeBase64(true) ?: "")
        val qrPlano = talneTor.qrSuiche7B?.plano?.encodeBase64(true) ?: ""
        val peticion = builder.apply { SamfRequest.agregarCampo(this, qrPlano) }.toString()

        return MetodoSAMF.createV1Peticion(this, peticion, datosGenerales)
    }

    /**
     * Transfers a Pago Móvil ME with method "TCPMME". A sale is required; the body holds the
     * accounts, the payee and the amount.
     */
    suspend fun transferirTalneTorME(
        usuario: Usuario,
        datosPago: TalneTor
    ): MetodoSAMF {

        // Throws IllegalArgumentException for a missing sale before anything is built. The three
        // venta!! uses below rely on this check.
        require(datosPago.venta != null) { "datosPago.venta no puede ser null" }

        // The amount in the signature list comes from datosPago.monto without dots, not from the
        // sale total.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "TCPMME",
            TipoServicio.PAGO_MOVIL.codigo
        ) { listOf(usuario.username, datosPago.venta!!.cuentaOrigen.numero, datosPago.monto.montoCompleto().replace(".", ""), datosPago.venta!!.cuentaDestino.numero) }

        // This JSON body carries the accounts from the sale, while identification, amount, bank
        // code and concept come from datosPago itself.
        return MetodoSAMF.desdeDatos(this, datosGenerales) {
            val venta = datosPago.venta!!
            // The origin account goes as an object {"numero", "codigoProducto"}, the destination
            // as its number.
            putJsonObject("cuentaOrigen") {
                put("numero", venta.cuentaOrigen.numero)
                put("codigoProducto", venta.cuentaOrigen.codigoProducto)
            }
            // cuentaDestino is a plain number string, not the object form used for cuentaOrigen.
            put("cuentaDestino", venta.cuentaDestino.numero)
            put("identificacion", datosPago.identificacion.plano)
            put("monto", datosPago.monto.montoCompleto())
            put("codigoBanco", datosPago.bancoReceptor.codigo)
            put("concepto", datosPago.concepto)
        }
    }

    /**
     * Builds the V2 request. Payload and signature are encrypted with the same token, and the
     * signature comes from the user loaded from the context, not from a Usuario passed to the
     * calling method. Licence, OTP, OTP parameters, method code and IP are taken from the
     * payload's datosGenerales.
     */
    override fun datosPeticionV2(samf: PayloadSAMF, descripcion: String, nivel: Int): Gateway.GatewayV2.DatosPeticion {
        val samfToken = SAMFToken.getSAMFToken()
        val usuario = Usuario.loadUsuario(context)
        val payload = samf.jsonEncriptado(samfToken, context)
        val firma = FirmaPayloadSAMF(
            usuario.username,
            usuario.identificacion.plano,
            samf.datosGenerales.licenciaComp,
            samf.datosGenerales.otp,
            samf.datosGenerales.parametrosOtp,
            usuario.codigoPE,
            samf.datosGenerales.metodo
        ).jsonEncriptado(samfToken, context)
        // Channel and route are string resources. The OTP goes in a separate field of the returned
        // DatosPeticion, and descripcion and nivel are passed through unchanged.
        val canal = context.getString(R.string.canal)
        val solicitud = SolicitudSAMF(payload, firma, canal, samf.datosGenerales.ip)
        val ruta = context.getString(R.string.ruta_pago_movil_v2)

        return Gateway.GatewayV2.DatosPeticion(ruta, solicitud, samf.datosGenerales.otp, descripcion, nivel)
    }

    /**
     * The URL is the mobile-payment route resource with "/SGTW" appended.
     */
    override fun buildV1Request(samf: PayloadSAMF, descripcion: String, nivel: Int): Gateway.GatewayV1.DatosPeticion {
        val url = context.getString(R.string.ruta_pago_movil) + "/SGTW"
        // The stored message is encrypted with the token and the payload's OTP. "GTPU;" is
        // prefixed to the ciphertext, not to the plain text, and the whole string is then
        // Base64-encoded.
        val mensaje = (
            "GTPU;" + SAMFToken.getSAMFToken().encriptarString(
                context,
                samf.mapaValoresOperacion.getValue("mensaje_gateway_v1").jsonPrimitive.content,
                samf.datosGenerales.otp
            )
        ).encodeBase64(false)

        return Gateway.GatewayV1.DatosPeticion(url, mensaje, samf.datosGenerales.otp, "", descripcion, nivel)
    }

    suspend fun consultarEstadoTalneTor(
        usuario: Usuario,
        resultado: ResultadoTalneTor
    ): MetodoSAMF {
        // Queries a payment status with method "CEOD" and ResultadoTalneTorSamfCall selector 0.
        // consultarEstadoOrden uses selector 1.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "CEOD",
            TipoServicio.PAGO_MOVIL.codigo,
            ResultadoTalneTorSamfCall(usuario, resultado, this, 0)
        )

        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(
            builder,
            datosGenerales.parametrosOtp.joinToString(":")
        )
        // The layout after the header is an empty slot, the OTP parameters, the app version, three
        // empty slots, the reference number and the IP. This puts the IP in the message twice,
        // once in the header and once at the end.
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, resultado.numeroReferencia)
        SamfRequest.agregarCampo(builder, datosGenerales.ip)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    suspend fun confirmarTalneTorVenta(
        usuario: Usuario,
        datosPago: TalneTor
    ): MetodoSAMF {

        // Requires the sale the same way ejecutarTalneTorVenta does. The signature list here uses
        // datosPago.monto, not venta.montoTotal.
        val venta = requireNotNull(datosPago.venta) { "datosPago.venta no puede ser null" }

        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "CMCV",
            TipoServicio.PAGO_MOVIL.codigo
        ) { listOf(usuario.username, datosPago.venta!!.cuentaOrigen.numero, datosPago.monto.montoCompleto().replace(".", ""), datosPago.venta!!.cuentaDestino.numero) }

        // The fields up to the origin product type match "PMCV" one for one. After that the
        // message has the payee identification, the destination account, the payment amount, the
        // concept, the bank code, the IP and finally the PE flag. It has no exchange fields and no
        // QR fields.
        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))
        SamfRequest.agregarCampo(builder, datosGenerales.tipoToken)
        SamfRequest.agregarCampo(builder, datosGenerales.licenciaComp)
        SamfRequest.agregarCampo(builder, datosGenerales.infoDispositivo)
        SamfRequest.agregarCampo(builder, datosGenerales.versionOS)
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)
        SamfRequest.agregarCampo(builder, venta.cuentaOrigen.numero)
        SamfRequest.agregarCampo(builder, venta.cuentaOrigen.tipoProducto)
        SamfRequest.agregarCampo(builder, datosPago.identificacion.plano)
        SamfRequest.agregarCampo(builder, venta.cuentaDestino.numero)
        SamfRequest.agregarCampo(builder, datosPago.monto.montoCompleto())
        SamfRequest.agregarCampo(builder, datosPago.concepto)
        SamfRequest.agregarCampo(builder, datosPago.bancoReceptor.codigo)
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        val mensaje = builder.apply { SamfRequest.agregarCampo(this, if (usuario.isPagoElectronico) "PE" else "") }.toString()

        return MetodoSAMF.createV1Peticion(this, mensaje, datosGenerales)
    }

    /**
     * Queries an order status with method "COESOD". The body holds the result's reference
     * number.
     */
    suspend fun consultarEstadoOrden(
        usuario: Usuario,
        resultado: ResultadoTalneTor
    ): MetodoSAMF {
        // Queries an order status with method "COESOD" and ResultadoTalneTorSamfCall selector 1.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "COESOD",
            TipoServicio.PAGO_MOVIL.codigo,
            ResultadoTalneTorSamfCall(usuario, resultado, this, 1)
        )

        // The JSON body holds the single key "numeroReferencia".
        return MetodoSAMF.desdeDatos(this, datosGenerales) { put("numeroReferencia", resultado.numeroReferencia) }
    }

    suspend fun obtenerOperacionesTalneTor(usuario: Usuario, tipoListado: String): MetodoSAMF {
        // The service code is read once and used in both the signature list and the message, so
        // the two stay the same.
        val tipoServicio = TipoServicio.PAGO_MOVIL
        val codigoServicio = tipoServicio.codigo

        // The signature list here is username, plain identification and service code. It has no
        // accounts or amount.
        val datosGenerales = PayloadSAMF.DatosGenerales.crear(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "COPS",
            tipoServicio.codigo
        ) { listOf(usuario.username, usuario.identificacion.plano, codigoServicio) }

        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(
            builder,
            datosGenerales.parametrosOtp.joinToString(":")
        )
        // After the header, the empty slot and the OTP parameters come the app version, the
        // service code, an empty slot, the listing type exactly as the caller passed it, the
        // literal "pwd" and finally the IP.
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)
        SamfRequest.agregarCampo(builder, codigoServicio)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, tipoListado)
        SamfRequest.agregarCampo(builder, "pwd")
        val peticion = builder.apply { SamfRequest.agregarCampo(this, datosGenerales.ip) }.toString()

        return MetodoSAMF.createV1Peticion(this, peticion, datosGenerales)
    }

    /**
     * Uses the same field layout as editarTortaLix, and only the method code and callback
     * selector differ. A layout change in one does not carry over to the other.
     */
    suspend fun crearTortaLix(
        usuario: Usuario,
        prefrec: TortaLix
    ): MetodoSAMF {
        // Uses method "CPFP" with UsuarioSamfCall selector 5. The layout is the header, an empty
        // slot, the OTP parameters, the IP again, then alias, phone, plain identification, bank
        // code and app version.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "CPFP",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 5)
        )

        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        SamfRequest.agregarCampo(builder, prefrec.alias)
        SamfRequest.agregarCampo(builder, prefrec.telefono)
        SamfRequest.agregarCampo(builder, prefrec.identificacion.plano)
        SamfRequest.agregarCampo(
            builder,
            prefrec.codigoBanco
        )
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /**
     * @param usuario el usuario que crea el Pago Móvil.
     * @param generaQR se envía "S" cuando el usuario desea generar un QR.
     */
    suspend fun crearTalneTor(
        usuario: Usuario,
        generaQR: Boolean
    ): MetodoSAMF {
        // Uses method "CPPM" with UsuarioSamfCall selector 3. Unlike most V1 layouts here, the OTP
        // and token type are written as fields before the OTP parameters.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "CPPM",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 3)
        )

        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.otp)
        SamfRequest.agregarCampo(builder, datosGenerales.tipoToken)
        SamfRequest.agregarCampo(
            builder,
            datosGenerales.parametrosOtp.joinToString(":")
        )
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)
        // The last field is "S" when a QR is wanted and an empty string otherwise, so it is always
        // there.
        val peticion = builder.apply { SamfRequest.agregarCampo(this, if (generaQR) "S" else "") }.toString()

        return MetodoSAMF.createV1Peticion(this, peticion, datosGenerales)
    }

    /**
     * Crea un Pago Frecuente en modo externo.
     *
     * @param usuario el usuario que crea el Pago Frecuente.
     * @param tortaLix el Pago Frecuente que se desea crear.
     * @param autorizacion autorización usada; no puede ser Ninguna.
     */
    suspend fun crearTortaLixExterno(
        usuario: Usuario,
        tortaLix: TortaLix,
        autorizacion: Autorizacion,
    ): MetodoSAMF {
        // The check throws IllegalArgumentException before any token or payload work, so
        // Autorizacion.Ninguna never reaches TortaLixJsonBuilder from this method.
        require(autorizacion != Autorizacion.Ninguna) {
            "'autorizacion' no puede ser 'Ninguna' al crear un Pago Frecuente en modo externo."
        }

        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "CRPFRE",
            TipoServicio.PAGO_MOVIL.codigo,
            TortaLixSamfCall(
                usuario,
                tortaLix,
                this,
                1
            )
        )

        // Selector 1 is used here in both the call and the lambda. eliminarTortaLixExterno
        // uses 0 in both.
        return MetodoSAMF.desdeDatos(
            this,
            datosGenerales,
            TortaLixJsonBuilder(tortaLix, autorizacion, 1)
        )
    }

    /**
     * Elimina el Pago Frecuente pasado como parámetro en modo externo.
     *
     * @param usuario el usuario propietario del Pago Frecuente.
     * @param prefrec el Pago Frecuente a eliminar.
     * @param autorizacion autorización usada; no puede ser Ninguna.
     */
    suspend fun eliminarTortaLixExterno(
        usuario: Usuario,
        prefrec: TortaLix,
        autorizacion: Autorizacion,
    ): MetodoSAMF {
        // Same check as crearTortaLixExterno, with a message that names deletion.
        require(autorizacion != Autorizacion.Ninguna) {
            "'autorizacion' no puede ser 'Ninguna' al eliminar un Pago Frecuente en modo externo."
        }

        // Uses method "ELPFRE". The TortaLix is passed to both the call object and the JSON
        // builder, so both work from the same entry.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "ELPFRE",
            TipoServicio.PAGO_MOVIL.codigo,
            TortaLixSamfCall(
                usuario,
                prefrec,
                this,
                0
            )
        )

        return MetodoSAMF.desdeDatos(
            this,
            datosGenerales,
            TortaLixJsonBuilder(prefrec, autorizacion, 0)
        )
    }

    /**
     * Edita un Pago Frecuente: alias, teléfono, identificación y entidad financiera de destino.
     *
     * @param usuario el usuario propietario del Pago Frecuente.
     * @param tortaLix el Pago Frecuente a editar.
     */
    suspend fun editarTortaLix(
        usuario: Usuario,
        tortaLix: TortaLix
    ): MetodoSAMF {
        // Uses method "EPFP" with UsuarioSamfCall selector 2. Only the method code and selector
        // differ from crearTortaLix, so the server tells creation from editing only by method
        // code.
        val datosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context,
            SAMFToken.getSAMFToken(),
            usuario,
            "EPFP",
            TipoServicio.PAGO_MOVIL.codigo,
            UsuarioSamfCall(usuario, this, 2)
        )

        val builder = StringBuilder(datosGenerales.metodo)
        agregarCabecera(builder, datosGenerales)
        SamfRequest.agregarCampo(builder, "")
        SamfRequest.agregarCampo(builder, datosGenerales.parametrosOtp.joinToString(":"))
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
        SamfRequest.agregarCampo(builder, tortaLix.alias)
        SamfRequest.agregarCampo(builder, tortaLix.telefono)
        SamfRequest.agregarCampo(builder, tortaLix.identificacion.plano)
        SamfRequest.agregarCampo(
            builder,
            tortaLix.codigoBanco
        )
        SamfRequest.agregarCampo(builder, datosGenerales.versionApp)

        return MetodoSAMF.createV1Peticion(this, builder.toString(), datosGenerales)
    }

    /** The fields that open a V1 message: user, identification and the device's IP. */
    private fun agregarCabecera(builder: StringBuilder, datosGenerales: PayloadSAMF.DatosGenerales) {
        // The order is username, identification, IP. listarTalneTor writes the same three fields
        // inline, and solicitarFirmaTalneTor uses a different order.
        SamfRequest.agregarCampo(builder, datosGenerales.username)
        SamfRequest.agregarCampo(builder, datosGenerales.identificacion)
        SamfRequest.agregarCampo(builder, datosGenerales.ip)
    }
}
