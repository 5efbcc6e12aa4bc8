/*
 * Turns the XML of an operations query into result objects the app can list. parseOperaciones
 * walks the children of an Operaciones element and copies each Operacion's fields into a fresh
 * ConsultaOperaciones.Datos. It then matches the Tipo text against the metodo codes of the
 * transfer, card payment, service payment, exchange and cobro types, and builds the matching
 * operation. Accounts and cards are resolved against the user's ConsolidadoMoneda list through the
 * find helpers, and parseOferta reads a nested Exchange element. parsePagosMovil applies the same
 * reading loop to phone payments. An exception while building one operation is logged and that
 * operation dropped; one raised while reading the XML escapes to the caller.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.util.Log
import androidx.core.os.bundleOf
import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.skipElement
import java.io.IOException
import java.math.BigDecimal
import java.time.LocalDate
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import org.xmlpull.v1.XmlPullParser
import app.productos.parsing.ProductoKeyFormatter
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo

object OperacionesXmlParser {

    /**
     * The parser must sit on the Operaciones start tag. The query type decides how transfer
     * accounts are looked up, infoCuentas supplies the user's own products, and identificacion is
     * the user's own identification, used when a national source account is matched by key.
     * Results keep the XML order, minus dropped operations, and the list is empty when there is no
     * Operacion child.
     */
    @JvmStatic
    fun parseOperaciones(
        parser: XmlPullParser,
        tipo: ConsultaOperaciones.Tipo,
        infoCuentas: List<ConsolidadoMoneda>,
        identificacion: Identificacion,
    ): ArrayList<ResultadoOperacion> {
        // require throws when the current event is not a start tag named Operaciones; the null
        // namespace lets any namespace match.
        parser.require(XmlPullParser.START_TAG, null, "Operaciones")
        val resultados = arrayListOf<ResultadoOperacion>()
        // Each child is either skipped or consumed by the inner loop, so the first END_TAG seen at
        // this level is the closing Operaciones tag. Text and whitespace events fall through to
        // the check below.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Children that are not Operacion are passed over with skipElement so that their
            // nested tags are not mistaken for operation fields.
            if (parser.name != "Operacion") { parser.skipElement(); continue }
            // A new Datos for each operation, so a tag missing from this Operacion keeps the Datos
            // default instead of the previous operation's value.
            val d = ConsultaOperaciones.Datos()
            // Reads the children of one Operacion until its end tag. Their order in the XML does
            // not matter, a repeated tag overwrites the earlier value, and unknown tags are
            // skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "TipoTransInmediata" -> {
                        // The code is compared with each Metodo's codigo.
                        val codigo = parser.readText()
                        // An unknown code leaves metodoInmediato null; only immediate transfers to
                        // another bank and cobros need it, and those branches throw.
                        d.metodoInmediato = InstrumentoInmediato.Metodo.entries.firstOrNull { it.codigo == codigo }
                    }

                    "MetodoCambio" -> {
                        val id = parser.readText()
                        // With no matching id the value stays null, and the Exchange branch falls
                        // back to the service mapped to the operation code.
                        d.metodoCambio = Exchange.ServicioCambio.entries.firstOrNull { it.id == id }
                    }

                    "Monto" -> d.valorMonto = parser.readDecimal(false)
                    "Moneda" -> d.codigoMoneda = parser.readText()
                    "FechaHora" -> d.fechaHora = parser.readText()
                    "StatusOperacion" -> {
                        // E, P and R map to successful, in process and failed. Any other code is
                        // logged and shown as successful, so the operation is not dropped over an
                        // unknown status.
                        d.statusOperacion = when (val codigo = parser.readText()) {
                            "E" -> ResultadoOperacion.Status.EXITOSA
                            "P" -> ResultadoOperacion.Status.EN_PROCESO
                            "R" -> ResultadoOperacion.Status.FALLIDA
                            else -> {
                                Log.w(ConsultaOperaciones.TAG, "StatusOperacion desconocido: $codigo")
                                ResultadoOperacion.Status.EXITOSA
                            }
                        }
                    }

                    "Tipo" -> d.tipoOperacion = parser.readText()
                    "Concepto" -> d.concepto = parser.readText()
                    "DetalleOperacion" -> d.descripcionBanco = parser.readText()
                    "NumReferencia" -> d.numeroReferencia = parser.readText()

                    "ProductoDestino" -> d.productoDestino = parser.readText()
                    "DocIdentidad" -> d.textoIdentificacionDestino = parser.readText()
                    "NombreBeneficiario" -> d.nombreBeneficiario = parser.readText()

                    "BancoOrigen" -> {
                        // The id attribute holds the bank code and is read while still on the
                        // start tag, before readText moves on; a missing attribute becomes an
                        // empty string.
                        d.codBancoOrigen = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoOrigen = parser.readText()
                    }

                    "BancoDestino" -> {
                        // Same as the origin bank; this code and name become the Banco of
                        // transfers and card payments.
                        d.codBancoDestino = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoDestino = parser.readText()
                    }

                    "Exchange" -> d.ofertaExchange = parseOferta(parser)

                    "CodigoProducto" -> d.codigoProducto = parser.readText()
                    "CuentaOrigen" -> d.cuentaOrigen = parser.readText()
                    "OrigenFondos" -> d.origenFondos = parser.readText()
                    "DestinoFondos" -> d.destinoFondos = parser.readText()
                    "NombreOrigen" -> d.nombrePagador = parser.readText()
                    "DocIdentidadOrigen" -> d.textoIdentificacionOrigen = parser.readText()
                    "MetodoAprobacion" -> {
                        val codigo = parser.readText()
                        // No match leaves metodoAprobacion null, which makes the Cobro branch
                        // throw and drop the operation.
                        d.metodoAprobacion = Cobro.MetodoAprobacion.entries.firstOrNull { it.codigo == codigo }
                    }

                    "FechaEmision" -> d.fechaEmisionSaren = parser.readText()

                    else -> parser.skipElement()
                }
            }
            // Bank description and concept joined with a pilcrow separator
            val notas = "${d.descripcionBanco}\u00b6${d.concepto}"
            // Everything up to the add runs inside this try: identification parsing, an unknown
            // type, a failed lookup or a missing required field all end in a log entry, and the
            // remaining operations still parse.
            try {
                // Blank text means no identification, so identificacionOrigen keeps its default;
                // only the cobro branch reads it.
                d.textoIdentificacionOrigen.ifBlank { null }?.let {
                    d.identificacionOrigen = Identificacion.parse(it)
                }
                d.textoIdentificacionDestino.ifBlank { null }?.let {
                    d.identificacionDestino = Identificacion.parse(it)
                }
                // Families are tried in order: transfer, card payment, service payment, exchange,
                // cobro. A code listed in two families goes to the earlier one, and a code in none
                // throws.
                val operacion = when {
                    // Once this test passes, the first() below finds the same entry and cannot
                    // throw.
                    d.tipoOperacion in Transferencia.Tipo.entries.map { it.metodo } -> {
                        val tipoTransf = Transferencia.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        // National queries look up the source among accounts of the operation's
                        // currency. Foreign queries search every currency by containment. Any
                        // other query type is not valid for transfers.
                        val origen = when (tipo) {
                            // The user's own identification is passed because the source is one of
                            // the user's accounts.
                            ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL -> findCuentaBancaria(
                                identificacion,
                                d.codigoProducto,
                                d.codigoMoneda,
                                infoCuentas,
                                d.cuentaOrigen
                            )

                            ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA -> findCuentaExtranjera(
                                d.cuentaOrigen,
                                infoCuentas
                            )

                            else -> throw IOException("(Transferencia.cuentaOrigen) Tipo de consulta no permitido: $tipo")
                        }
                        // National queries always build an account instrument from ProductoDestino
                        // with the false flag; in foreign queries the instrument depends on the
                        // transfer type.
                        val destino: InstrumentoPago = when (tipo) {
                            ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL -> InstrumentoInmediato.Cuenta.create(
                                d.productoDestino,
                                false
                            )

                            ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA -> when (tipoTransf) {
                                // For this transfer type the destination must be exactly one of
                                // the user's accounts; single throws on zero or several matches.
                                Transferencia.Tipo.TITULAR_BANESCO -> InstrumentoInmediato.Cuenta(
                                    findCuentaExtranjera(
                                        d.productoDestino,
                                        infoCuentas
                                    ),
                                    false
                                )

                                // Immediate transfers to another bank use the TipoTransInmediata
                                // method: an account number is created with the true flag, and a
                                // phone number becomes Telefono.
                                Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO,
                                Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> {
                                    // Without a method code the operation cannot be built, so it
                                    // is dropped.
                                    when (d.metodoInmediato ?: throw IOException("Se requiere el método de transferencia inmediata")) {
                                        InstrumentoInmediato.Metodo.CUENTA -> InstrumentoInmediato.Cuenta.create(
                                            d.productoDestino,
                                            true
                                        )

                                        InstrumentoInmediato.Metodo.TELEFONO -> InstrumentoInmediato.Telefono(d.productoDestino)
                                    }
                                }

                                else -> InstrumentoInmediato.Cuenta.create(d.productoDestino, false)
                            }

                            else -> throw IOException("(Transferencia.destino) Tipo de consulta no permitido: $tipo")
                        }
                        // Only the code and name come from BancoDestino; both activity flags are
                        // fixed to true.
                        val bancoDestino = Banco.BancoOperacionInmediata(
                            codigo = d.codBancoDestino,
                            nombre = d.nombreBancoDestino,
                            isActivoCuenta = true,
                            isActivoTelefono = true
                        )
                        // descripcion carries the joined notes, so bank detail and concept can be
                        // split again at the pilcrow. The beneficiary is always marked as
                        // affiliated.
                        Transferencia(
                            cuentaOrigen = origen,
                            destino = destino,
                            banco = bancoDestino,
                            nombreBeneficiario = d.nombreBeneficiario,
                            identificacion = d.identificacionDestino,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            descripcion = notas,
                            tipoTransferencia = tipoTransf,
                            isBeneficiarioAfiliado = true,
                        )
                    }

                    // Card payments: the source account comes from CuentaOrigen and the card from
                    // ProductoDestino.
                    d.tipoOperacion in PagoTarjeta.Tipo.entries.map { it.metodo } -> {
                        val tipoPagoTDC = PagoTarjeta.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        // For the prepaid type the key fallback uses identificacionDestino. If
                        // that is null and the key comparison is reached, the !! in
                        // findCuentaBancaria throws. Every other type is matched by containment
                        // across all currencies.
                        val cuenta = when (tipoPagoTDC) {
                            PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO -> findCuentaBancaria(
                                d.identificacionDestino,
                                d.codigoProducto,
                                d.codigoMoneda,
                                infoCuentas,
                                d.cuentaOrigen
                            )

                            else -> findCuentaExtranjera(d.cuentaOrigen, infoCuentas)
                        }
                        // The two own-card types must find exactly one card among the user's
                        // products. Other types build a credit card from the number, and
                        // detectarTipo derives its kind from that same number.
                        val destino = when (tipoPagoTDC) {
                            PagoTarjeta.Tipo.TITULAR_BANESCO,
                            PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO ->
                                findTarjeta(d.productoDestino, infoCuentas)

                            else -> TarjetaDeCredito.crearTarjetaCredito(
                                d.productoDestino,
                                detectarTipo(d.productoDestino),
                            )
                        }
                        // Same destination bank construction as for transfers, with both flags
                        // fixed to true.
                        val bancoDestino = Banco.BancoOperacionInmediata(
                            codigo = d.codBancoDestino,
                            nombre = d.nombreBancoDestino,
                            isActivoCuenta = true,
                            isActivoTelefono = true
                        )
                        PagoTarjeta(
                            cuentaOrigen = cuenta,
                            tarjetaPagar = destino,
                            banco = bancoDestino,
                            nombreBeneficiario = d.nombreBeneficiario,
                            identificacion = d.identificacionDestino,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            descripcion = notas,
                            tipoPagoTarjeta = tipoPagoTDC,
                            isBeneficiarioAfiliado = true,
                        )
                    }

                    // Service payments: the source comes from CuentaOrigen and ProductoDestino is
                    // the phone or contract number.
                    d.tipoOperacion in PagoServicio.Tipo.entries.map { it.metodo } -> {
                        val tipoPagoServ = PagoServicio.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        // The amount is always in bolivares; any Moneda tag is ignored here.
                        val monto = Monto.ofBolivares(d.valorMonto)
                        // Only the SAREN type carries extra data, a PlanillaSaren in a Bundle
                        // under DATA_ADICIONAL_PLANILLA_SAREN, with ProductoDestino as the form
                        // number; other types pass null.
                        val adicional = if (tipoPagoServ == PagoServicio.Tipo.SAREN) {
                            // LocalDate.parse throws when FechaEmision is missing or does not fit
                            // formatoFechaSaren, and the operation is dropped.
                            bundleOf(
                                PagoServicio.DATA_ADICIONAL_PLANILLA_SAREN to PlanillaSaren(
                                    numeroPlanilla = d.productoDestino,
                                    nombreBeneficiario = d.nombreBeneficiario,
                                    identificacion = d.identificacionDestino,
                                    _fechaEmision = LocalDate.parse(
                                        d.fechaEmisionSaren,
                                        PlanillaSaren.formatoFechaSaren
                                    ),
                                    monto = monto,
                                )
                            )
                        } else null
                        PagoServicio(
                            cuentaOrigen = findCuentaExtranjera(d.cuentaOrigen, infoCuentas),
                            numeroTelefonoContrato = d.productoDestino,
                            identificacion = d.identificacionDestino,
                            monto = monto,
                            extra = adicional,
                            descripcion = notas,
                            tipoPagoServicio = tipoPagoServ,
                            isBeneficiarioAfiliado = true
                        )
                    }

                    // Each exchange type maps operation codes to a ServicioCambio, and a code
                    // matches when it is a key of any type's map.
                    d.tipoOperacion in Exchange.Tipo.entries.flatMap { it.metodos.keys } -> {
                        // The first type whose map holds the code wins, so a code shared by two
                        // types resolves to the earlier entry.
                        val tipoExchange = Exchange.Tipo.entries.first {
                            d.tipoOperacion in it.metodos
                        }
                        // The automatic buy-sell type matches by the user's own identification;
                        // the others use the identification from DocIdentidad.
                        val nroIdentificacion =
                            if (tipoExchange == Exchange.Tipo.COMPRA_VENTA_AUTO) identificacion
                            else d.identificacionDestino

                        // Purchases name the local account in CuentaOrigen and sales in
                        // ProductoDestino. These whens are exhaustive over Exchange.Tipo, so a new
                        // type must be placed in each of them.
                        val numeroCuenta = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.ORDEN_DE_COMPRA,
                            Exchange.Tipo.COMPRA_CV_MESA_CAMBIO,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> d.cuentaOrigen

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> d.productoDestino
                        }
                        // The local account is searched only in the operation's currency and
                        // becomes a placeholder when it is not found.
                        val cuentaLocal = findCuentaBancaria(
                            nroIdentificacion, d.codigoProducto, d.codigoMoneda, infoCuentas,
                            numeroCuenta
                        )
                        // The foreign account comes from the other field; single throws unless
                        // exactly one account is contained in it.
                        val cuentaExtranjera = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.ORDEN_DE_COMPRA,
                            Exchange.Tipo.COMPRA_CV_MESA_CAMBIO,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> findCuentaExtranjera(
                                d.productoDestino,
                                infoCuentas
                            )

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> findCuentaExtranjera(d.cuentaOrigen, infoCuentas)
                        }
                        // Purchases go from local to foreign and sales from foreign to local. For
                        // example, COMPRA with CuentaOrigen A and ProductoDestino B gives origin A
                        // (local) and destination the account contained in B.
                        val cuentaOrigen = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.ORDEN_DE_COMPRA,
                            Exchange.Tipo.COMPRA_CV_MESA_CAMBIO,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> cuentaLocal

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> cuentaExtranjera
                        }
                        val cuentaDestino = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.ORDEN_DE_COMPRA,
                            Exchange.Tipo.COMPRA_CV_MESA_CAMBIO,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> cuentaExtranjera

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> cuentaLocal
                        }
                        // The exchange cannot be built without a service and an offer, so either
                        // one missing drops the operation.
                        Exchange(
                            cuentaOrigen = cuentaOrigen,
                            cuentaDestino = cuentaDestino,
                            tipo = tipoExchange,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            descripcionOrigen = d.origenFondos,
                            unicaDescripcionOrigen = false,
                            descripcionDestino = d.destinoFondos,
                            unicaDescripcionDestino = false,
                            descripcion = notas,
                            servicioCambio = d.metodoCambio ?: tipoExchange.metodos[d.tipoOperacion]
                            ?: throw IOException("tipoCambio es null para exchange, y no se pudo determinar"),
                            oferta = d.ofertaExchange ?: throw IOException("Oferta es null para exchange"),
                            datosCVA = Exchange.DatosCVA(
                                identificacionBeneficiario = d.identificacionDestino,
                                nombreBeneficiario = d.nombreBeneficiario,
                            ),
                        )
                    }

                    // Cobros: money comes from another party's instrument in CuentaOrigen into the
                    // user's account in ProductoDestino.
                    d.tipoOperacion in Cobro.Tipo.entries.map { it.metodo } -> {
                        val tipoOperacion = Cobro.Tipo.entries.first { d.tipoOperacion == it.metodo }
                        // Without a method code the payer instrument cannot be built. An account
                        // is created with the true flag, and a phone becomes Telefono.
                        val instrumento: InstrumentoPago = when (d.metodoInmediato ?: throw IOException("Se requiere el método de cobro")) {
                            InstrumentoInmediato.Metodo.CUENTA -> InstrumentoInmediato.Cuenta.create(
                                d.cuentaOrigen,
                                true
                            )

                            InstrumentoInmediato.Metodo.TELEFONO -> InstrumentoInmediato.Telefono(d.cuentaOrigen)
                        }
                        // The receiving account must be exactly one of the user's accounts
                        // contained in ProductoDestino.
                        val cuenta = findCuentaExtranjera(d.productoDestino, infoCuentas)
                        // Unlike the other branches, the bank is the origin bank, the payer's,
                        // read from BancoOrigen.
                        val bancoOrigen = Banco.BancoOperacionInmediata(
                            codigo = d.codBancoOrigen,
                            nombre = d.nombreBancoOrigen,
                            isActivoCuenta = true,
                            isActivoTelefono = true
                        )
                        // Debtor name and identification come from the origin fields, and an
                        // approval method is required.
                        Cobro(
                            origen = instrumento,
                            cuentaDestino = cuenta,
                            banco = bancoOrigen,
                            nombreDeudor = d.nombrePagador,
                            identificacion = d.identificacionOrigen,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            descripcion = notas,
                            tipoCobro = tipoOperacion,
                            metodoAprobacion = d.metodoAprobacion
                                ?: throw IOException("metodoAprobacion es null para Cobro"),
                            isBeneficiarioAfiliado = true,
                        )
                    }

                    else -> throw IOException("El tipo de operación ${d.tipoOperacion} no está definido para la consulta $tipo")
                }
                // Status, reference and date-time are copied as read; fechaHora stays as raw text.
                resultados.add(
                    ResultadoOperacion(
                        operacion = operacion,
                        status = d.statusOperacion,
                        numeroReferencia = d.numeroReferencia,
                        fechaHora = d.fechaHora,
                    )
                )

            } catch (ex: Exception) {
                // The Datos dump and the exception are logged, and nothing is rethrown, so the
                // caller sees only a shorter list.
                Log.w(
                    ConsultaOperaciones.TAG,
                    "No se pudo parsear una operación. \n" +
                            "    tipoServicio: $tipo\n" +
                            "    datos: $d\n", ex
                )
            }
        }
        // Operations that failed are absent from the list; nothing here marks that they were
        // skipped.
        return resultados
    }

    /**
     * Must be called on the Exchange start tag and returns on its end tag. Every amount is wrapped
     * as bolivares, whatever currency the operation has.
     */
    @JvmStatic
    fun parseOferta(parser: XmlPullParser): Exchange.Oferta {
        parser.require(XmlPullParser.START_TAG, null, "Exchange")

        // All values start at zero, so a missing child yields a zero amount instead of an error.
        var cambio = BigDecimal.ZERO
        var comision = BigDecimal.ZERO
        var ic = BigDecimal.ZERO
        var tasa = BigDecimal.ZERO
        var comisionPorcentaje = BigDecimal.ZERO
        var total = BigDecimal.ZERO
        // Children are read or skipped, so the first END_TAG here closes the Exchange element
        // itself.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "TasaCambio" -> tasa = parser.readDecimal(false)
                "Comision" -> {
                    // The porcentaje attribute must be read before readDecimal moves past the
                    // start tag. A missing or unreadable attribute counts as zero: this runs while
                    // the element is read, outside the per-operation try, where an exception would
                    // end the whole parseOperaciones call.
                    comisionPorcentaje = parser.getAttributeValue(null, "porcentaje")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                    comision = parser.readDecimal(false)
                }

                "IGTF" -> ic = parser.readDecimal(false)
                "MontoTotal" -> total = parser.readDecimal(false)
                "MontoDerivado" -> cambio = parser.readDecimal(false)
                else -> parser.skipElement()
            }
        }
        // Field mapping: MontoDerivado gives montoDerivado, Comision gives montoComision and its
        // porcentaje attribute gives porcentajeComision, MontoTotal gives montoTotal.
        return Exchange.Oferta(
            montoDerivado = Monto.ofBolivares(cambio),
            tasaCambio = tasa,
            porcentajeComision = comisionPorcentaje,
            montoComision = Monto.ofBolivares(comision),
            montoComisionBanco = Monto.ofBolivares(ic),
            montoTotal = Monto.ofBolivares(total),
        )
    }

    /**
     * Reads phone payments from the same Operaciones and Operacion layout, but with no type
     * dispatch and no account lookup: every Operacion becomes a TalneTor.
     */
    @JvmStatic
    fun parsePagosMovil(parser: XmlPullParser): ArrayList<ResultadoTalneTor> {
        // Same precondition as parseOperaciones: the parser must sit on the Operaciones start tag.
        parser.require(XmlPullParser.START_TAG, null, "Operaciones")
        val resultados = arrayListOf<ResultadoTalneTor>()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name != "Operacion") { parser.skipElement(); continue }
            // Datos is reused; telefonoOrigen is filled only by this method.
            val d = ConsultaOperaciones.Datos()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "CelularOrigen" -> d.telefonoOrigen = parser.readText()

                    "Monto" -> d.valorMonto = parser.readDecimal(false)
                    "FechaHora" -> d.fechaHora = parser.readText()
                    "StatusOperacion" -> {
                        // Same status mapping as in parseOperaciones, with unknown codes logged
                        // and shown as successful.
                        d.statusOperacion = when (val codigo = parser.readText()) {
                            "E" -> ResultadoOperacion.Status.EXITOSA
                            "P" -> ResultadoOperacion.Status.EN_PROCESO
                            "R" -> ResultadoOperacion.Status.FALLIDA
                            else -> {
                                Log.w(ConsultaOperaciones.TAG, "StatusOperacion desconocido: $codigo")
                                ResultadoOperacion.Status.EXITOSA
                            }
                        }
                    }

                    "Concepto" -> d.concepto = parser.readText()
                    "DetalleOperacion" -> d.descripcionBanco = parser.readText()
                    "NumReferencia" -> d.numeroReferencia = parser.readText()

                    "CelularDestino" -> d.productoDestino = parser.readText()
                    "DocIdentidad" -> d.textoIdentificacionDestino = parser.readText()

                    "BancoDestino" -> {
                        // Read on the start tag, before readText advances; a missing id becomes an
                        // empty string.
                        d.codBancoDestino = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoDestino = parser.readText()
                    }

                    else -> parser.skipElement()
                }
            }
            // Same pilcrow join of bank detail and concept as for other operations.
            val notas = "${d.descripcionBanco}\u00b6${d.concepto}"
            // Only identification parsing and object building can fail here; such an operation is
            // logged under PAGO_MOVIL and left out.
            try {
                d.textoIdentificacionDestino.ifBlank { null }?.let {
                    d.identificacionDestino = Identificacion.parse(it)
                }
                // The amount is always in bolivares, the bank flags are fixed to true, and unlike
                // parseOperaciones the beneficiary is marked as not affiliated.
                val pago = TalneTor(
                    telefonoOrigen = d.telefonoOrigen,
                    telefonoDestino = d.productoDestino,
                    identificacion = d.identificacionDestino,
                    bancoReceptor = Banco(
                        codigo = d.codBancoDestino,
                        nombre = d.nombreBancoDestino,
                        isActivoPersonal = true,
                        isActivoJuridico = true,
                        isActivoRespuesta = true,
                    ),
                    monto = Monto.ofBolivares(d.valorMonto),
                    concepto = notas,
                    isBeneficiarioAfiliado = false,
                )
                // The status, reference and date-time come from the same tags as in
                // parseOperaciones.
                resultados.add(
                    ResultadoTalneTor(
                        talneTor = pago,
                        status = d.statusOperacion,
                        numeroReferencia = d.numeroReferencia,
                        fechaHora = d.fechaHora,
                    )
                )
            } catch (ex: Exception) {
                Log.w(
                    ConsultaOperaciones.TAG,
                    "No se pudo parsear una operación.\n" +
                            "    tipoServicio: ${ConsultaOperaciones.Tipo.PAGO_MOVIL}\n" +
                            "    datos: $d\n", ex
                )
            }
        }
        return resultados
    }

    /**
     * Tries three steps in order: the full account number within the given currency, then a key
     * built from the identification, product code and currency compared with numero, then a
     * placeholder account with zero balance. It throws only through the !! below; no match
     * otherwise still returns an account.
     */
    @JvmStatic
    fun findCuentaBancaria(
        identificacion: Identificacion?,
        codigoProducto: String,
        codigoMoneda: String,
        listConsolidados: List<ConsolidadoMoneda>,
        numeroCuenta: String,
    ): CuentaBancaria {
        // Only the first consolidated group with that currency code is searched. An unknown
        // currency gives an empty list, so both matches fail, the key lambda never runs, and the
        // placeholder is returned.
        val cuentas = listConsolidados
            .firstOrNull { it.moneda.codigoMoneda == codigoMoneda }
            ?.detallesProductos
            .orEmpty()
            .map { it.producto }
            .filterIsInstance<CuentaBancaria>()
        // The full number is compared with numeroCompleto; a missing CuentaOrigen tag means
        // comparing against the Datos default.
        return cuentas.firstOrNull { it.numeroCompleto == numeroCuenta }
            ?: cuentas.firstOrNull {
                // The key is rebuilt for each account tried. A null identification throws only
                // when at least one account exists and none matched by full number.
                ProductoKeyFormatter.buildKey(
                    identificacion!!.plano,
                    codigoProducto,
                    codigoMoneda
                ) == it.numero
            }
            // Not among the user's accounts: build a placeholder account
            ?: CuentaBancaria(
                numero = numeroCuenta,
                tipoProducto = codigoProducto,
                descripcion = "Cuenta *****$codigoMoneda",
                codigoProducto = codigoProducto,
                moneda = Moneda(codigoMoneda),
                _saldoDisponible = BigDecimal.ZERO,
            )
    }

    /**
     * There is no currency filter and no placeholder. A miss throws NoSuchElementException and a
     * double match throws IllegalArgumentException, which parseOperaciones's try turns into a
     * dropped operation.
     */
    @JvmStatic
    fun findCuentaExtranjera(
        numeroCuenta: String,
        listConsolidados: List<ConsolidadoMoneda>
    ): CuentaBancaria {
        // The accounts of every currency are searched (a card is paid from a national account too,
        // a foreign-currency operation names its foreign account); single() throws if no account
        // or more than one matches. The account is matched by containment, so numeroCuenta may be
        // a longer string holding it. For example, "0134-0001-77" contains "0001".
        return listConsolidados
            .flatMap { it.detallesProductos }
            .map { it.producto }
            .filterIsInstance<CuentaBancaria>()
            .single { numeroCuenta.contains(it.numero) }
    }

    /**
     * Finds the user's card by containment across all currencies. If numeroTarjeta is "XX-1234"
     * and one card's numero is "1234", that card is returned.
     */
    @JvmStatic
    fun findTarjeta(numeroTarjeta: String, listConsolidados: List<ConsolidadoMoneda>): Tarjeta {
        // A card matches when its stored numero occurs anywhere in numeroTarjeta. If two cards'
        // numbers both occur, or none does, single throws.
        return listConsolidados
            .flatMap { it.detallesProductos }
            .map { it.producto }
            .filterIsInstance<Tarjeta>()
            .single { numeroTarjeta.contains(it.numero) }
    }

}
