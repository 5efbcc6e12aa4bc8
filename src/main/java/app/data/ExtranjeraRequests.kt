/*
 * Builds one MetodoSAMF request per operation under TipoServicio.BANCA_MOVIL_EXTRANJERA, turning a
 * user plus accounts, beneficiaries, cards, transfers or exchanges into a positional payload
 * string. Every builder follows the same order: it reads the shared SAMFToken, makes a callback (a
 * lambda calling callSamf with a list of values, or one of the request-function objects), passes
 * both with a method code to createDatosGenerales, and then writes the payload from the resulting
 * DatosGenerales and its own data before calling MetodoSAMF.createV1Peticion. The
 * GatewayV1Provider override buildV1Request turns a PayloadSAMF into a DatosPeticion, with a
 * header and user block encrypted under the operation's otp. Type guards throw
 * IllegalArgumentException before the token is read, while `!!` on nullable users and exchange
 * details throws NullPointerException wherever it is reached.
 */
package app.data

import android.content.Context
import app.callback.SamfRequest
import app.extensions.encodeBase64
import app.extensions.formatAmountPlain
import kotlinx.serialization.json.jsonPrimitive
import app.resources2.StringResources
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.Gateway.GatewayV1.DatosPeticion
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

/**
 * The constructor parameter is only forwarded to SamfRequest, so every use of context below reads
 * the base-class member. This instance is handed into most callback objects and is the first
 * argument of every createV1Peticion call.
 */
class ExtranjeraRequests(context: Context) : SamfRequest(context, 1), GatewayV1Provider {
    /**
     * Holds the simple class name, ExtranjeraRequests, so renaming the class changes the value.
     */
    override val tag: String = ExtranjeraRequests::class.java.getSimpleName()

    /**
     * Returns this same instance typed as SamfRequest; no new object is made.
     */
    val self: SamfRequest
        get() = this

    /**
     * Lists services for one currency under method code LSER. The payload is the method code, then
     * the common fields (user, device, token), then the currency code and the IP. consultarPrepagadas
     * and consultarCambioDivisa use the same layout with a different code.
     */
    suspend fun listarServicios(u: Usuario?, moneda: Moneda): MetodoSAMF {
        // Every builder reads the token at this point. buildV1Request calls getSAMFToken again on
        // its own instead of receiving this reference.
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // Takes u without `!!`, so a null user is not rejected here. consultarCambioDivisa builds
        // the same type with 1 instead of 0, which is the only difference between the two
        // callbacks.
        val c = CurrencyRequestFunction(
            u, moneda, this, 0
        )
        // The common values read below (username, identificacion, ip, otp, tipoToken, licence,
        // device data, versions, brand and model) all come from the dg returned here, built from
        // context, token, user, method code and service code.
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "LSER",
            servicio.codigo, c
        )
        // The payload string is complete before this call, so an exception thrown while appending
        // means createV1Peticion is never reached.
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                // Only the leading code uses plain append, and every later value goes through
                // appendField. No field carries a label, so the receiver can tell the values apart
                // only by their position.
                append(dg.metodo)
                // The common fields: user, device and token data, then brand and model. The same
                // block opens several methods below.
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                // An empty value still takes a slot. Dropping it would move every later field one
                // place and change what each one means.
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                appendField(
                    this,
                    moneda.codigoMoneda
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    /**
     * Sends DODC. The layout matches listarServicios, brand and model included, with the id of the
     * order's exchange service appended after the currency code and the IP.
     */
    suspend fun consultarOrdenDeCompra(u: Usuario?, m: Moneda, oc: OrdenDeCompra): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // `u!!` makes a null user throw before createDatosGenerales runs. UsuarioTokenSamfCall
        // gets 2 here, 3 in listarPagosCuenta, 1 in consultarPrepagadas, 4 in consultarPasarela
        // and 0 in pagarTarjetaCredito, so each builder keeps its own value.
        val c = UsuarioTokenSamfCall(
            u!!, this, 2
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "DODC",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                appendField(
                    this,
                    m.codigoMoneda
                )
                appendField(
                    this,
                    dg.ip
                )
                // Of the whole OrdenDeCompra, only the id of its servicioCambio reaches the
                // payload.
                appendField(
                    this,
                    oc.servicioCambio.id
                )
            }, dg
        )
    }

    /**
     * Sends EDIR for one beneficiary. It uses the short common block (no brand or model) followed
     * by the beneficiary's directory method, its alias and the PE flag.
     */
    suspend fun editarDirectorio(u: Usuario?, b: Beneficiario): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The `u!!` inside the lambda is evaluated only if and when the lambda runs. The `u!!` in
        // the payload throws during building if u is null. The list holds username, plain
        // identification and alias, in that order.
        val c = { token: SAMFToken -> callSamf(token, listOf(u!!.username, u.identificacion.plano, b.alias)) }
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "EDIR",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                // In this block tipoToken comes before the empty field, the reverse of
                // listarServicios. listarDirectorio, listarPagosCuenta, consultarPasarela and
                // pagarTarjetaCredito use this same reversed order.
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    b.metodoDirectorio
                )
                appendField(
                    this,
                    b.alias
                )
                // Writes PE when the user has isPagoElectronico set. Otherwise it writes an empty
                // value that keeps the slot.
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends LDIR for one beneficiary type and currency. Unlike most builders here, the user comes
     * last among the parameters.
     */
    suspend fun listarDirectorio(
        tipoBeneficiario: String, currency: Moneda,
        u: Usuario?
    ): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // UsuarioPlanoSamfCall carries a value string with a trailing number: here the type with
        // 0, in registrarBeneficiarioDatos the account or currency with 1, and in
        // consultarOperaciones the service code with 2.
        val c = UsuarioPlanoSamfCall(
            u!!, tipoBeneficiario, this, 0
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "LDIR",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    tipoBeneficiario
                )
                // The PE flag sits between the beneficiary type and the currency code here rather
                // than closing the payload.
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    currency.codigoMoneda
                )
            }, dg
        )
    }

    /**
     * Sends LPC2. The payload is only the short common block (tipoToken before the empty field)
     * and the PE flag, so the user is the sole input.
     */
    suspend fun listarPagosCuenta(u: Usuario?): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c = UsuarioTokenSamfCall(
            u!!, this, 3
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "LPC2",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends MCTP for a prepaid card. The common block includes brand and model, followed by the
     * card's currency, number and lock status, the PE flag, the IP, the description and the card
     * code.
     */
    suspend fun modificarCandadoTarjeta(
        u: Usuario?,
        tp: TarjetaPrepagada
    ): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // TarjetaPrepagadaSamfCall takes 1 here and 0 in cambiarClaveTarjeta.
        val c = TarjetaPrepagadaSamfCall(
            u!!, tp, this, 1
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "MCTP", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                // The currency is taken from the card itself, not from a parameter.
                appendField(
                    this,
                    tp.moneda.codigoMoneda
                )
                appendField(
                    this,
                    tp.numero
                )
                // Writes the card's statusCandado as it is held: ACTIVO gives A and INACTIVO gives
                // I. NO_PERMITIDO throws IllegalStateException from inside buildString, after the
                // token was read and createDatosGenerales had run. Those steps therefore still
                // happen for such cards.
                appendField(when (tp.statusCandado) {
                        TarjetaPrepagada.StatusCandado.ACTIVO -> "A"
                        TarjetaPrepagada.StatusCandado.INACTIVO -> "I"
                        TarjetaPrepagada.StatusCandado.NO_PERMITIDO -> throw IllegalStateException(
                            "No se puede modificar el status del candado virtual para esta tarjeta: " + tp
                        )
                    }
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    tp.descripcion
                )
                appendField(
                    this,
                    tp.codigoTarjeta
                )
            }, dg
        )
    }

    /**
     * Sends CRPT with the beneficiary's directory method, alias, identification, name, the chosen
     * value d, bank code and card-type code, then the PE flag.
     */
    suspend fun registrarBeneficiarioDatos(u: Usuario?, b: Beneficiario): MetodoSAMF {
        // A TRANSFERENCIA beneficiary gives its account number and an EXCHANGE beneficiary gives
        // its currency code. Any other type throws IllegalArgumentException before the token is
        // read. The same d feeds both the callback and the payload, so the two always carry one
        // value.
        val d: String = when (b.tipoBeneficiario) {
            Beneficiario.Tipo.TRANSFERENCIA -> b.numeroCuenta
            Beneficiario.Tipo.EXCHANGE -> b.moneda.codigoMoneda
            else -> throw IllegalArgumentException("Tipo de beneficiario no permitido.")
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c = UsuarioPlanoSamfCall(
            u!!, d, this, 1
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "CRPT",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                // Every beneficiary value is written as read. Nothing here checks for blank or
                // missing fields before they are sent.
                appendField(
                    this,
                    b.metodoDirectorio
                )
                appendField(
                    this,
                    b.alias
                )
                appendField(
                    this,
                    b.identificacion.plano
                )
                appendField(
                    this,
                    b.nombre
                )
                appendField(
                    this,
                    d
                )
                appendField(
                    this,
                    b.codigoBanco
                )
                appendField(
                    this,
                    b.tipoTarjeta.codigo
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    suspend fun consultarPrepagadas(u: Usuario?, moneda: Moneda): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // Apart from the MEPR code, this callback (UsuarioTokenSamfCall with 1) is the only
        // difference from listarServicios. The currency reaches the payload but not the callback.
        val c = UsuarioTokenSamfCall(
            u!!, this, 1
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "MEPR",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                appendField(
                    this,
                    moneda.codigoMoneda
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    /**
     * Sends MPRC with the product's number and code, the clave, the literal pwd, the IP and the PE
     * flag. clave may be null and is handed to appendField unchanged.
     */
    suspend fun cambiarClaveProducto(u: Usuario?, p: Producto, clave: String?): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The callback lists username, plain identification and product number. The clave is not
        // among them.
        val c = { token: SAMFToken -> callSamf(token, listOf(u!!.username, u.identificacion.plano, p.numero)) }
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "MPRC",
            servicio.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    p.numero
                )
                appendField(
                    this,
                    p.codigoProducto
                )
                appendField(
                    this,
                    clave
                )
                // A fixed literal. consultarOperaciones writes it in the same place after its
                // clave, while consultarPagos writes an empty value there.
                appendField(
                    this,
                    "pwd"
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends MPTP for a prepaid card. After the short common block it writes the card number,
     * product code, clave, the card's account number, the IP and the PE flag. There is no pwd
     * literal.
     */
    suspend fun cambiarClaveTarjeta(
        u: Usuario?,
        tarjetaPrepagada: TarjetaPrepagada,
        clave: String?
    ): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The trailing 0 separates this callback from the one in modificarCandadoTarjeta, which
        // passes 1 for the same card type.
        val c = TarjetaPrepagadaSamfCall(
            u!!, tarjetaPrepagada, this, 0
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "MPTP", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    tarjetaPrepagada.numero
                )
                appendField(
                    this,
                    tarjetaPrepagada.codigoProducto
                )
                appendField(
                    this,
                    clave
                )
                appendField(
                    this,
                    tarjetaPrepagada.numeroCuenta
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends MSER for one Servicio in a given currency. The common block includes brand and model,
     * followed by currency, service id, enabled flag, PE flag and IP.
     */
    suspend fun pagarServicio(
        u: Usuario?,
        currency: Moneda,
        servicio: Servicio
    ): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        // Named serv because the parameter servicio already holds the Servicio being paid. In the
        // other builders this local is called servicio.
        val serv: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The callback values are only the username and the service id. Its `u!!` runs only when
        // the lambda runs.
        val c = { token: SAMFToken -> callSamf(token, listOf(u!!.username, servicio.id)) }
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(
            context, st, u, "MSER",
            serv.codigo, c
        )
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                appendField(
                    this,
                    currency.codigoMoneda
                )
                appendField(
                    this,
                    servicio.id
                )
                // isHabilitado true writes A and false writes I.
                appendField(
                    this,
                    if (servicio.isHabilitado) "A" else "I"
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    suspend fun pagarTarjetaPrepagada(u: Usuario?, pago: PagoTarjeta): MetodoSAMF {
        // Only one PagoTarjeta.Tipo is accepted. Any other throws IllegalArgumentException before
        // the token is read.
        if (pago.tipoPagoTarjeta != PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO) {
            throw IllegalArgumentException("Este método solo permite operaciones de tipo " + PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO + ".")
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The callback amount has every dot removed, so a montoCompleto of 150.00 becomes 15000.
        // The payload below sends the string unchanged. Source account number and card number
        // complete the list after the username.
        val c = { token: SAMFToken ->
            callSamf(token, listOf(u!!.username, pago.cuentaOrigen.numeroCompleto, pago.monto.montoCompleto().replace(".", ""), pago.tarjetaPagar.numero))
        }
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "RTPR", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                // The literal RTPR is written here instead of dg.metodo. It has to be kept equal
                // to the code passed to createDatosGenerales above by hand.
                append("RTPR")
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                // The payment fields are the source account number and product code, the payer
                // identification, the card number, the full amount, the description, the
                // beneficiary name, the IP and the PE flag.
                appendField(
                    this,
                    pago.cuentaOrigen.numeroCompleto
                )
                appendField(
                    this,
                    pago.cuentaOrigen.codigoProducto
                )
                appendField(
                    this,
                    pago.identificacion.plano
                )
                appendField(
                    this,
                    pago.tarjetaPagar.numero
                )
                appendField(
                    this,
                    pago.monto.montoCompleto()
                )
                appendField(
                    this,
                    pago.descripcion
                )
                appendField(
                    this,
                    pago.nombreBeneficiario
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends TBQR. It uses the same guards and transfer fields as the TTBA and TTBR builders, and
     * after the PE flag it adds the QR's email, reconciliation data and UUID string.
     */
    suspend fun transferirQR(
        u: Usuario?, transferencia: Transferencia,
        qr: QRUnificado
    ): MetodoSAMF {
        // Only one Transferencia.Tipo passes, and the next check also requires isMonedaExtranjera.
        // Both throw IllegalArgumentException before any token work, and their messages carry the
        // rejected type or currency.
        if (transferencia.tipoTransferencia != Transferencia.Tipo.TERCERO_BANESCO) {
            throw IllegalArgumentException("Tipo de transferencia no permitido para método: " + transferencia.tipoTransferencia)
        }
        if (!transferencia.isMonedaExtranjera) {
            throw IllegalArgumentException("Moneda de transferencia no permitida para método: " + transferencia.monto.moneda)
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // TransferenciaTokenAction takes u without `!!`, so a null user is caught only by the PE
        // field's `u!!` while the payload is built. The trailing value is 1 here, 0 for TTBA and 2
        // for TTBR.
        val c =
            TransferenciaTokenAction(u, transferencia, this, 1)
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "TBQR", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    transferencia.cuentaOrigen.numeroCompleto
                )
                appendField(
                    this,
                    transferencia.cuentaOrigen.codigoProducto
                )
                appendField(
                    this,
                    transferencia.identificacion.plano
                )
                appendField(
                    this,
                    transferencia.cuentaDestino.numero
                )
                // The amount is sent as montoCompleto returns it, with no dot removal.
                appendField(
                    this,
                    transferencia.monto.montoCompleto()
                )
                appendField(
                    this,
                    transferencia.descripcion
                )
                appendField(
                    this,
                    transferencia.nombreBeneficiario
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                // The QR fields go last, so everything before them lines up field for field with
                // the TTBA and TTBR payloads.
                appendField(
                    this,
                    qr.email
                )
                appendField(
                    this,
                    qr.datosConciliacion
                )
                appendField(
                    this,
                    qr.uuidString
                )
            }, dg
        )
    }

    /**
     * Sends TPAS. The payload is the short common block (tipoToken before the empty field) plus
     * the PE flag. pagarTarjetaCredito has the same layout and differs only by code and by passing
     * 0 instead of 4.
     */
    suspend fun consultarPasarela(u: Usuario?): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c = UsuarioTokenSamfCall(
            u!!, this, 4
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "TPAS", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends TPCC. No card or amount is taken, so the user alone fills the short common block and
     * the PE flag.
     */
    suspend fun pagarTarjetaCredito(u: Usuario?): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c = UsuarioTokenSamfCall(
            u!!, this, 0
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "TPCC", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends TTBA. Its guards and payload match the TTBR builder below field for field, and only
     * the method code and the TransferenciaTokenAction value (0 against 2) differ.
     */
    suspend fun transferirTerceroAlterno(u: Usuario?, transferencia: Transferencia): MetodoSAMF {
        if (transferencia.tipoTransferencia != Transferencia.Tipo.TERCERO_BANESCO) {
            throw IllegalArgumentException("Tipo de transferencia no permitido para método: " + transferencia.tipoTransferencia)
        }
        if (!transferencia.isMonedaExtranjera) {
            throw IllegalArgumentException("Moneda de transferencia no permitida para método: " + transferencia.monto.moneda)
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c =
            TransferenciaTokenAction(u, transferencia, this, 0)
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "TTBA", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                // The transfer fields are the source account number and product code, the transfer
                // identification, the destination number, the full amount, the description, the
                // beneficiary name, the IP and the PE flag.
                appendField(
                    this,
                    transferencia.cuentaOrigen.numeroCompleto
                )
                appendField(
                    this,
                    transferencia.cuentaOrigen.codigoProducto
                )
                appendField(
                    this,
                    transferencia.identificacion.plano
                )
                appendField(
                    this,
                    transferencia.cuentaDestino.numero
                )
                appendField(
                    this,
                    transferencia.monto.montoCompleto()
                )
                appendField(
                    this,
                    transferencia.descripcion
                )
                appendField(
                    this,
                    transferencia.nombreBeneficiario
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    /**
     * Sends TTBR with the same guards and layout as the TTBA builder above. The two share no code,
     * so their layouts stay equal only if both are edited together.
     */
    suspend fun transferirTerceroBanesco(u: Usuario?, transferencia: Transferencia): MetodoSAMF {
        if (transferencia.tipoTransferencia != Transferencia.Tipo.TERCERO_BANESCO) {
            throw IllegalArgumentException("Tipo de transferencia no permitido para método: " + transferencia.tipoTransferencia)
        }
        if (!transferencia.isMonedaExtranjera) {
            throw IllegalArgumentException("Moneda de transferencia no permitida para método: " + transferencia.monto.moneda)
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c =
            TransferenciaTokenAction(u, transferencia, this, 2)
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "TTBR", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    transferencia.cuentaOrigen.numeroCompleto
                )
                appendField(
                    this,
                    transferencia.cuentaOrigen.codigoProducto
                )
                appendField(
                    this,
                    transferencia.identificacion.plano
                )
                appendField(
                    this,
                    transferencia.cuentaDestino.numero
                )
                appendField(
                    this,
                    transferencia.monto.montoCompleto()
                )
                appendField(
                    this,
                    transferencia.descripcion
                )
                appendField(
                    this,
                    transferencia.nombreBeneficiario
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
            }, dg
        )
    }

    suspend fun venderDivisas(u: Usuario?, e: Exchange): MetodoSAMF {
        // On enum constants, `!==` compares identity, which gives the same result as inequality.
        // Any type other than VENTA throws before the token is read.
        if (e.tipo !== Exchange.Tipo.VENTA) {
            throw IllegalArgumentException("Este método solo permite operaciones de tipo " + Exchange.Tipo.VENTA + ".")
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // ExchangeRequestFunction gets 2 here, 0 in comprarDivisas and 1 in convertirDivisas.
        val c = ExchangeRequestFunction(
            u, e, this, 2
        )
        // The method code is whatever e.metodoCambio holds, not a fixed literal. It is appended
        // directly below, in the place other builders use dg.metodo.
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, e.metodoCambio, servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(e.metodoCambio)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    e.cuentaOrigen.numero
                )
                appendField(
                    this,
                    e.cuentaOrigen.codigoProducto
                )
                // dg.identificacion is written a second time here, in the slot where
                // cambiarDivisas puts its chosen identification.
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    e.cuentaDestino.numero
                )
                // The exchange's own amount is sent here. The derived, commission and total
                // amounts follow separately in the offer block.
                appendField(
                    this,
                    e.monto.montoCompleto()
                )
                appendField(
                    this,
                    e.descripcion
                )
                // If u is null, `u!!` throws here, after the token and DatosGenerales already
                // exist. The smart cast it leaves lets the PE field read u without another `!!`.
                appendField(
                    this,
                    u!!.nombreCompleto
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    e.descripcionOrigen
                )
                appendField(
                    this,
                    e.descripcionDestino
                )
                // The offer block holds rate, derived amount, commission, bank commission, total
                // and commission percentage. Each `e.oferta!!` throws NullPointerException if no
                // offer is set. Rates use formatAmountPlain(true) and the percentage uses
                // formatAmountPlain(false).
                appendField(
                    this,
                    e.oferta!!.tasaCambio.formatAmountPlain(true)
                )
                appendField(
                    this,
                    e.oferta!!.montoDerivado.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComision.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComisionBanco.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoTotal.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.porcentajeComision.formatAmountPlain(false)
                )
                // Only MESA_CAMBIO sales add the five rate limits, ending with tasaSugeridaBanco.
                // For other services the payload ends after the offer block and e.limites is never
                // read, so it may be null.
                if (e.servicioCambio === Exchange.ServicioCambio.MESA_CAMBIO) {
                    appendField(
                        this,
                        e.limites!!.tasaMinimaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMinimaBanco.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaBanco.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaSugeridaBanco.formatAmountPlain(true)
                    )
                }
            }, dg
        )
    }

    // Encabezado y payload van cifrados con el OTP de la operación
    override fun buildV1Request(samf: PayloadSAMF,
                                      payloadSAMF: String, syncCode: Int): DatosPeticion {
        // getValue throws NoSuchElementException when the operation map has no
        // "mensaje_gateway_v1" entry, before anything is encrypted.
        val mensajeKey = samf.mapaValoresOperacion.getValue(
            "mensaje_gateway_v1"
        )
        // run only scopes the locals. Its last expression, the DatosPeticion, is the value
        // returned.
        return run {
            // The route is a string resource with /BMME appended. It does not depend on the method
            // code, which travels inside the encrypted block below.
            val ruta = context.getString(StringResources.ruta_moneda_extranjera) + "/BMME"
            // This token is fetched again here rather than passed in with samf.
            val tk: SAMFToken = SAMFToken.getSAMFToken()
            // The fixed prefix is joined to the encrypted message key, and the whole string,
            // prefix included, is then Base64-encoded with encodeBase64(false).
            val encabezado = (
                "BMEU;" + run {
                    // jsonPrimitive throws IllegalArgumentException if the entry is not a JSON
                    // primitive. content gives its string value without JSON quotes.
                    val mensajeKeyStr = mensajeKey.jsonPrimitive.content
                    tk.encriptarString(
                        context,
                        mensajeKeyStr,
                        samf.datosGenerales.otp
                    )
                }).encodeBase64(
                false
            )
            // The user comes from Usuario.loadUsuario(context) rather than from samf. Username,
            // identification and codigoPE in this block therefore belong to the loaded user.
            val u: Usuario = Usuario.loadUsuario(context)
            // The plaintext is username, plain identification, an empty value, licence, otp, OTP
            // parameters, codigoPE and method code. It is encrypted with the same otp as the
            // header and then Base64-encoded.
            val encriptado = (
                tk.encriptarString(
                    context, buildString {
                        append(u.username)
                        appendField(
                            this,
                            u.identificacion.plano
                        )
                        appendField(
                            this,
                            ""
                        )
                        appendField(samf.datosGenerales
                                .licenciaComp
                        )
                        appendField(samf.datosGenerales
                                .otp
                        )
                        // The OTP parameters are joined with colons into one field, so a list
                        // holding x and y becomes x:y. An empty list gives an empty string.
                        appendField(samf.datosGenerales
                                .parametrosOtp.joinToString(":")
                        )
                        appendField(
                            this,
                            u.codigoPE
                        )
                        // Here the method code comes last, while in the builders' payloads it
                        // comes first.
                        appendField(
                            this,
                            samf.datosGenerales.metodo
                        )
                        this.toString()
                    }, samf.datosGenerales.otp
                )).encodeBase64(false
            )
            // The arguments are the route, the header, the otp, the encrypted user block, the
            // payload string as received (this method does not encrypt it) and syncCode.
            DatosPeticion(
                ruta,
                encabezado,
                samf.datosGenerales.otp,
                encriptado,
                payloadSAMF,
                syncCode
            )
        }
    }

    /**
     * Looks up a client account under BVCC. Unlike the other methods, u is non-null in the
     * signature. The layout also differs: username comes first, then IP, client identification,
     * currency, otp, tipoToken, an empty field, licence, device data, OS version and the app version. There is no PE flag.
     */
    suspend fun consultarCuentaCliente(u: Usuario, c: Moneda, cliente: Identificacion): MetodoSAMF
    {

        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The callback lists the username, the looked-up client's plain identification and the
        // currency code. The user's own identification is not in it.
        val l = { token: SAMFToken -> callSamf(token, listOf(u.username, cliente.plano, c.codigoMoneda)) }
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u,
                "BVCC", servicio.codigo, l)
        // This method has no guard and no `!!`, so a payload is always built from the given
        // values.
        return MetodoSAMF.createV1Peticion(this,
                buildString {
                    append(dg.metodo)
                    appendField(
                        this,
                        dg.username
                    )
                    appendField(
                        this,
                        dg.ip
                    )
                    appendField(
                        this,
                        cliente.plano
                    )
                    appendField(
                        this,
                        c.codigoMoneda
                    )
                    appendField(
                        this,
                        dg.otp
                    )
                    appendField(
                        this,
                        dg.tipoToken
                    )
                    appendField(
                        this,
                        ""
                    )
                    appendField(
                        this,
                        dg.licenciaComp
                    )
                    appendField(
                        this,
                        dg.infoDispositivo
                    )
                    appendField(
                        this,
                        dg.versionOS
                    )
                    appendField(
                        this,
                        dg.versionApp
                    )
                }, dg)
    }
    /**
     * Sends CCTA for a COMPRA_VENTA_AUTO exchange. It uses the transfer-style tail with the CVA
     * beneficiary's identification and has no offer or limit fields.
     */
    suspend fun ejecutarCompraVentaAuto(u: Usuario?,e:Exchange): MetodoSAMF
    {
        // Rejects every other Exchange.Tipo before the token is read.
        if (e.tipo !== Exchange.Tipo.COMPRA_VENTA_AUTO) {
            throw IllegalArgumentException("Este método solo permite operaciones de tipo " + Exchange.Tipo.COMPRA_VENTA_AUTO + ".")
        }
        val cOrigen: CuentaBancaria = e.cuentaOrigen
        val cDestino: CuentaBancaria = e.cuentaDestino
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // Gets the user, both accounts in stored order and the exchange, with trailing 1.
        // cambiarDivisas builds the same type with 0 and with accounts that may be swapped.
        val c = UsuarioLocalRepository(
            u,
            cOrigen,
            e,
            cDestino,
            this,
            1
        )
        val dg: PayloadSAMF.DatosGenerales = PayloadSAMF.DatosGenerales.createDatosGenerales(context ,st, u, "CCTA"
                , servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )

                appendField(
                    this,
                    ""
                )

                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )

                appendField(
                    this,
                    cOrigen.numero
                )
                appendField(
                    this,
                    cOrigen.codigoProducto
                )

                // `datosCVA!!` throws NullPointerException if the exchange has no CVA data. By
                // then the token has been read and DatosGenerales created.
                appendField(
                    this,
                    e.datosCVA!!.identificacionBeneficiario.plano
                )

                appendField(
                    this,
                    cDestino.numero
                )
                appendField(
                    this,
                    e.monto.montoCompleto()
                )
                appendField(
                    this,
                    e.descripcion
                )

                // If u is null, `u!!` throws here. The smart cast it leaves lets the PE field use
                // u directly.
                appendField(
                    this,
                    u!!.nombreCompleto
                )

                appendField(
                    this,
                    dg.ip
                )

                    appendField(
                        this,
                        if (u.isPagoElectronico) "PE" else ""
                    )
                },
            dg)
            }

    /**
     * Builds any supported exchange from one Exchange. The type and service choose the method
     * code, the account order and whose identification and name are sent. The payload is the
     * transfer-style layout plus, for the MESA_CAMBIO services, four rate limits.
     */
    suspend fun cambiarDivisas(u: Usuario?, e: Exchange): MetodoSAMF {
        // Method code table. VENTA: MESA_CAMBIO gives CMCV, MENUDEO gives CMNV. COMPRA:
        // MESA_CAMBIO gives CMCC, MENUDEO gives CMNC, INTERVENCION_CAMBIARIA gives CICC.
        // COMPRA_VENTA_AUTO always gives CMTA. ORDEN_DE_COMPRA: MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
        // gives CMCO, MENUDEO_ORDEN_DE_COMPRA gives CMNO. Any other pairing throws
        // IllegalArgumentException before the token is read, as does any other Exchange.Tipo.
        val metodo:String = when (e.tipo) {
            Exchange.Tipo.VENTA -> when (e.servicioCambio) {
                Exchange.ServicioCambio.MESA_CAMBIO -> "CMCV"
                Exchange.ServicioCambio.MENUDEO -> "CMNV"
                else -> throw IllegalArgumentException("Operación no permitida.")
            }
            Exchange.Tipo.COMPRA -> when (e.servicioCambio) {
                Exchange.ServicioCambio.MESA_CAMBIO -> "CMCC"
                Exchange.ServicioCambio.MENUDEO -> "CMNC"
                Exchange.ServicioCambio.INTERVENCION_CAMBIARIA -> "CICC"
                else -> throw IllegalArgumentException("Operación no permitida.")
            }
            Exchange.Tipo.COMPRA_VENTA_AUTO -> "CMTA"
            Exchange.Tipo.ORDEN_DE_COMPRA -> when (e.servicioCambio) {
                Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA -> "CMCO"
                Exchange.ServicioCambio.MENUDEO_ORDEN_DE_COMPRA -> "CMNO"
                else -> throw IllegalArgumentException("Operación no permitida.")
            }
            else -> throw IllegalArgumentException("Operación no permitida.")
        }

        // COMPRA and ORDEN_DE_COMPRA swap the accounts, while VENTA and COMPRA_VENTA_AUTO keep
        // them. For example, a COMPRA with cuentaOrigen A and cuentaDestino B writes B's number
        // and product code first and A's number as the destination.
        val (cOrigen: CuentaBancaria, cDestino: CuentaBancaria) = when (e.tipo) {
            Exchange.Tipo.VENTA, Exchange.Tipo.COMPRA_VENTA_AUTO -> Pair(e.cuentaOrigen, e.cuentaDestino)
            Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> Pair(e.cuentaDestino, e.cuentaOrigen)
            else -> throw IllegalArgumentException("Operación no permitida.")
        }

        // COMPRA_VENTA_AUTO takes identification and name from the CVA beneficiary, and
        // `datosCVA!!` throws if that data is absent. Every other type uses the user's, where
        // `u!!` throws before the token is read.
        val (identificacion: Identificacion, nombreCompleto: String) =
            if (e.tipo === Exchange.Tipo.COMPRA_VENTA_AUTO) {
                Pair(e.datosCVA!!.identificacionBeneficiario, e.datosCVA!!.nombreBeneficiario)
            } else {
                Pair(u!!.identificacion, u.nombreCompleto)
            }

        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // Receives the accounts after the swap, so the callback and the payload see the same
        // order.
        val c = UsuarioLocalRepository(
            u,
            cOrigen,
            e,
            cDestino,
            this,
            0
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, metodo, servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                // The local metodo is written here. It is the same value passed to
                // createDatosGenerales.
                append(metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    cOrigen.numero
                )
                appendField(
                    this,
                    cOrigen.codigoProducto
                )
                appendField(
                    this,
                    identificacion.plano
                )
                appendField(
                    this,
                    cDestino.numero
                )
                // The amount goes out as montoCompleto returns it, with no dots removed.
                appendField(
                    this,
                    e.monto.montoCompleto()
                )
                appendField(
                    this,
                    e.descripcion
                )
                appendField(
                    this,
                    nombreCompleto
                )
                appendField(
                    this,
                    dg.ip
                )
                // For COMPRA_VENTA_AUTO this is the first null check on u, because the
                // identification branch above does not touch it.
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                // Both conditions must hold. Given the code table, only CMCV, CMCC and CMCO
                // payloads get these four limits (no suggested rate), and every other code ends at
                // the PE flag. `e.limites!!` is therefore reached only for those three.
                if (e.tipo in arrayOf(
                        Exchange.Tipo.COMPRA, Exchange.Tipo.VENTA,
                        Exchange.Tipo.ORDEN_DE_COMPRA
                    )
                    && e
                        .servicioCambio in arrayOf(
                        Exchange.ServicioCambio.MESA_CAMBIO,
                        Exchange.ServicioCambio
                            .MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                    )
                ) {
                    appendField(
                        this,
                        e.limites!!.tasaMinimaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMinimaBanco.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaBanco.formatAmountPlain(true)
                    )
                }
            }, dg
        )
    }

    /**
     * Sends e.metodoCambio for COMPRA or ORDEN_DE_COMPRA with the full offer block. Unlike
     * cambiarDivisas, it writes cuentaOrigen's number first and cuentaDestino's number later, with
     * no swap.
     */
    suspend fun comprarDivisas(u: Usuario?, e: Exchange): MetodoSAMF {
        // Any other type throws IllegalArgumentException before the token is read.
        if (e.tipo !in arrayOf(Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA)) {
            throw IllegalArgumentException(
                "Este método solo permite operaciones de tipo " + Exchange.Tipo.COMPRA + " y " + Exchange.Tipo.ORDEN_DE_COMPRA + "."
            )
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        val c = ExchangeRequestFunction(
            u, e, this, 0
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, e.metodoCambio, servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(e.metodoCambio)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    e.cuentaOrigen.numero
                )
                appendField(
                    this,
                    e.cuentaDestino.codigoProducto
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    e.cuentaDestino.numero
                )
                appendField(
                    this,
                    e.monto.montoCompleto()
                )
                appendField(
                    this,
                    e.descripcion
                )
                appendField(
                    this,
                    u!!.nombreCompleto
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    e.descripcionOrigen
                )
                appendField(
                    this,
                    e.descripcionDestino
                )
                appendField(
                    this,
                    e.oferta!!.tasaCambio.formatAmountPlain(true)
                )
                appendField(
                    this,
                    e.oferta!!.montoDerivado.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComision.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComisionBanco.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoTotal.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.porcentajeComision.formatAmountPlain(false)
                )
                // MESA_CAMBIO and MESA_CAMBIO_ORDEN_DE_COMPRA_CVA add five limits,
                // tasaSugeridaBanco included. `e.limites!!` throws if none are set.
                if (e.servicioCambio in arrayOf(
                        Exchange.ServicioCambio
                            .MESA_CAMBIO, Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                    )
                ) {
                    appendField(
                        this,
                        e.limites!!.tasaMinimaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaUsuario.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMinimaBanco.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaMaximaBanco.formatAmountPlain(true)
                    )
                    appendField(
                        this,
                        e.limites!!.tasaSugeridaBanco.formatAmountPlain(true)
                    )
                }
                // INTERVENCION_CAMBIARIA appends the offer's payloadAdicional instead. Since
                // servicioCambio holds one value, at most one of these two tails is written, and
                // other services write neither.
                if (e.servicioCambio === Exchange.ServicioCambio.INTERVENCION_CAMBIARIA) {
                    appendField(
                        this,
                        e.oferta!!.payloadAdicional
                    )
                }
            }, dg
        )
    }

    suspend fun consultarCambioDivisa(u: Usuario?, moneda: Moneda): MetodoSAMF {
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // Passes 1 to CurrencyRequestFunction, while listarServicios passes 0 with the same user
        // and currency.
        val c = CurrencyRequestFunction(
            u, moneda, this, 1
        )
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "CODC", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    dg.marca
                )
                appendField(
                    this,
                    dg.modelo
                )
                appendField(
                    this,
                    moneda.codigoMoneda
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    /**
     * Sends COPS with the service code, an empty value, the clave, the literal pwd and the IP.
     * There is no PE flag.
     */
    suspend fun consultarOperaciones(u: Usuario?, clave: String?): MetodoSAMF {
        // This is the same code as servicio.codigo below. It is read into a local so the callback
        // and the payload can carry it as a value.
        val codigoServicio: String = TipoServicio.BANCA_MOVIL_EXTRANJERA.codigo
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // `u!!` throws before createDatosGenerales if u is null. The trailing 2 separates this
        // UsuarioPlanoSamfCall from those in listarDirectorio and registrarBeneficiarioDatos.
        val c =
            UsuarioPlanoSamfCall(u!!, codigoServicio, this, 2)
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "COPS", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    codigoServicio
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    clave
                )
                appendField(
                    this,
                    "pwd"
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    /**
     * Sends CORP for one currency. The parameters are ordered clave, currency, user, and the
     * payload has no PE flag.
     */
    suspend fun consultarPagos(clave: String?, moneda: Moneda, u: Usuario?): MetodoSAMF {
        val codigoServicio: String = TipoServicio.BANCA_MOVIL_EXTRANJERA.codigo
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // The callback lists username, identification, currency code and clave. A null clave goes
        // into the list as it is.
        val c = { token: SAMFToken ->
            callSamf(token, listOf(u!!.username, u.identificacion.plano, moneda.codigoMoneda, clave))
        }
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "CORP", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    codigoServicio
                )
                appendField(
                    this,
                    moneda.codigoMoneda
                )
                appendField(
                    this,
                    clave
                )
                // An empty value where cambiarClaveProducto and consultarOperaciones write pwd.
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.ip
                )
            }, dg
        )
    }

    /**
     * Sends CVTA for COMPRA_VENTA_AUTO with CVA beneficiary details, the full offer block and
     * three closing payload fields. ejecutarCompraVentaAuto sends CCTA for the same type without
     * any offer fields.
     */
    suspend fun convertirDivisas(u: Usuario?, e: Exchange): MetodoSAMF {
        if (e.tipo !== Exchange.Tipo.COMPRA_VENTA_AUTO) {
            throw IllegalArgumentException("Este método solo permite operaciones de tipo " + Exchange.Tipo.COMPRA_VENTA_AUTO + ".")
        }
        val st: SAMFToken = SAMFToken.getSAMFToken()
        val servicio: TipoServicio = TipoServicio.BANCA_MOVIL_EXTRANJERA
        // ExchangeRequestFunction gets 1 here, set apart from 0 for comprarDivisas and 2 for
        // venderDivisas.
        val c =
            ExchangeRequestFunction(u, e, this, 1)
        val dg: PayloadSAMF.DatosGenerales =
            PayloadSAMF.DatosGenerales.createDatosGenerales(context, st, u, "CVTA", servicio.codigo, c)
        return MetodoSAMF.createV1Peticion(
            this,
            buildString {
                append(dg.metodo)
                appendField(
                    this,
                    dg.username
                )
                appendField(
                    this,
                    dg.identificacion
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.otp
                )
                appendField(
                    this,
                    ""
                )
                appendField(
                    this,
                    dg.tipoToken
                )
                appendField(
                    this,
                    dg.licenciaComp
                )
                appendField(
                    this,
                    dg.infoDispositivo
                )
                appendField(
                    this,
                    dg.versionOS
                )
                appendField(
                    this,
                    dg.versionApp
                )
                appendField(
                    this,
                    e.cuentaOrigen.numero
                )
                appendField(
                    this,
                    e.cuentaOrigen.codigoProducto
                )
                // Each `e.datosCVA!!` throws NullPointerException if the exchange carries no CVA
                // data. The first one fires after the token and DatosGenerales already exist.
                appendField(
                    this,
                    e.datosCVA!!.identificacionBeneficiario.plano
                )
                appendField(
                    this,
                    e.cuentaDestino.numero
                )
                appendField(
                    this,
                    e.monto.montoCompleto()
                )
                appendField(
                    this,
                    e.descripcion
                )
                // The name sent is the CVA beneficiary's, not the user's nombreCompleto.
                appendField(
                    this,
                    e.datosCVA!!.nombreBeneficiario
                )
                appendField(
                    this,
                    dg.ip
                )
                appendField(
                    this,
                    if (u!!.isPagoElectronico) "PE" else ""
                )
                appendField(
                    this,
                    e.descripcionOrigen
                )
                appendField(
                    this,
                    e.descripcionDestino
                )
                appendField(
                    this,
                    e.oferta!!.tasaCambio.formatAmountPlain(true)
                )
                appendField(
                    this,
                    e.oferta!!.montoDerivado.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComision.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoComisionBanco.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.montoTotal.montoCompleto()
                )
                appendField(
                    this,
                    e.oferta!!.porcentajeComision.formatAmountPlain(false)
                )
                // The closing fields are the CVA client payload, the offer's additional payload
                // and the beneficiary alias. Unlike comprarDivisas, payloadAdicional is written
                // here whatever the exchange service is.
                appendField(
                    this,
                    e.datosCVA!!.payloadCVAClientes
                )
                appendField(
                    this,
                    e.oferta!!.payloadAdicional
                )
                appendField(
                    this,
                    e.datosCVA!!.aliasBeneficiario
                )
            }, dg
        )
    }

}
