package net.gardaro.samfpagomovil.main.operaciones.model

import android.util.Log
import androidx.core.os.bundleOf
import extensions.readDecimal
import extensions.readMonto
import extensions.readText
import extensions.skipElement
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

object OperacionesXmlParser {

    @JvmStatic
    fun parseOperaciones(
        parser: XmlPullParser,
        tipo: ConsultaOperaciones.Tipo,
        infoCuentas: List<ConsolidadoMoneda>,
        identificacion: Identificacion,
    ): ArrayList<ResultadoOperacion> {
        // The parser must be positioned on the Operaciones start tag. The outer loop stops at its
        // matching end tag.
        parser.require(XmlPullParser.START_TAG, null, "Operaciones")
        val resultados = arrayListOf<ResultadoOperacion>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "Operacion") continue
            val d = ConsultaOperaciones.Datos()
            // Each child is consumed whole by a read helper or skipElement. So the first END_TAG
            // seen here is the one closing Operacion.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "TipoTransInmediata" -> {
                        val codigo = readText(parser)
                        // An unrecognised code stores null instead of failing here. It only
                        // becomes an error in the branches that require it.
                        d.metodoInmediato = InstrumentoInmediato.Metodo.entries.firstOrNull { it.codigo == codigo }
                    }

                    "MetodoCambio" -> {
                        val id = readText(parser)
                        d.metodoCambio = Exchange.ServicioCambio.entries.firstOrNull { it.id == id }
                    }

                    "Monto" -> d.valorMonto = readMonto(parser)
                    "Moneda" -> d.codigoMoneda = readText(parser)
                    "FechaHora" -> d.fechaHora = readText(parser)
                    "StatusOperacion" -> {
                        // Unknown status codes are logged and treated as EXITOSA, so the operation
                        // is still listed.
                        d.statusOperacion = when (val codigo = readText(parser)) {
                            "E" -> ResultadoOperacion.Status.EXITOSA
                            "P" -> ResultadoOperacion.Status.EN_PROCESO
                            "R" -> ResultadoOperacion.Status.FALLIDA
                            else -> {
                                Log.w(ConsultaOperaciones.TAG, "StatusOperacion desconocido: $codigo")
                                ResultadoOperacion.Status.EXITOSA
                            }
                        }
                    }

                    "Tipo" -> d.tipoOperacion = readText(parser)
                    "Concepto" -> d.concepto = readText(parser)
                    "DetalleOperacion" -> d.descripcionBanco = readText(parser)
                    "NumReferencia" -> d.numeroReferencia = readText(parser)

                    "ProductoDestino" -> d.productoDestino = readText(parser)
                    "DocIdentidad" -> d.textoIdentificacionDestino = readText(parser)
                    "NombreBeneficiario" -> d.nombreBeneficiario = readText(parser)

                    "BancoOrigen" -> {
                        // Attributes can only be read while the parser is on the START_TAG, so the
                        // id is read before readText advances. A missing id becomes an empty code.
                        d.codBancoOrigen = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoOrigen = readText(parser)
                    }

                    "BancoDestino" -> {
                        d.codBancoDestino = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoDestino = readText(parser)
                    }

                    "Exchange" -> d.ofertaExchange = parseOferta(parser)

                    "CodigoProducto" -> d.codigoProducto = readText(parser)
                    "CuentaOrigen" -> d.cuentaOrigen = readText(parser)
                    "OrigenFondos" -> d.origenFondos = readText(parser)
                    "DestinoFondos" -> d.destinoFondos = readText(parser)
                    "NombreOrigen" -> d.nombrePagador = readText(parser)
                    "DocIdentidadOrigen" -> d.textoIdentificacionOrigen = readText(parser)
                    "MetodoAprobacion" -> {
                        val codigo = readText(parser)
                        d.metodoAprobacion = Cobro.MetodoAprobacion.entries.firstOrNull { it.codigo == codigo }
                    }

                    "FechaEmision" -> d.fechaEmisionSaren = readText(parser)

                    else -> parser.skipElement()
                }
            }
            // Bank description and concept joined with a pilcrow separator
            val notas = "${d.descripcionBanco}\u00b6${d.concepto}"
            // Everything that can fail for a single operation runs inside this try. That includes
            // single() lookups, identificacion!!, LocalDate.parse and the IOExceptions thrown
            // below. Such a failure logs the collected Datos and drops only that operation. The
            // Operacion element is already fully consumed at this point, so the parser stays
            // aligned for the next one.
            try {
                // A blank document leaves the identification untouched. Otherwise asIdentificacion
                // must accept the text, or the operation is dropped.
                d.textoIdentificacionOrigen.ifBlank { null }?.let {
                    d.identificacionOrigen = Identificacion.asIdentificacion(it)
                }
                d.textoIdentificacionDestino.ifBlank { null }?.let {
                    d.identificacionDestino = Identificacion.asIdentificacion(it)
                }
                // The branches are tested in order. If a Tipo code appears in more than one
                // family, the first family listed wins.
                val operacion = when {
                    d.tipoOperacion in Transferencia.Tipo.entries.map { it.metodo } -> {
                        // first() cannot throw here, because the membership test above already
                        // found the code.
                        val tipoTransf = Transferencia.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        val origen = when (tipo) {
                            ConsultaOperaciones.Tipo.TITULAR_TERCEROS -> findCuentaBancaria(
                                identificacion,
                                d.codigoProducto,
                                d.codigoMoneda,
                                infoCuentas,
                                d.cuentaOrigen
                            )

                            ConsultaOperaciones.Tipo.MONEDA_EXTRANJERA -> findCuentaExtranjera(
                                d.cuentaOrigen,
                                infoCuentas
                            )

                            else -> throw IOException("(Transferencia.cuentaOrigen) Tipo de consulta no permitido: $tipo")
                        }
                        val destino: InstrumentoPago = when (tipo) {
                            ConsultaOperaciones.Tipo.TITULAR_TERCEROS -> InstrumentoInmediato.Cuenta.create(
                                d.codigoMoneda,
                                false
                            )

                            ConsultaOperaciones.Tipo.MONEDA_EXTRANJERA -> when (tipoTransf) {
                                Transferencia.Tipo.TITULAR_BANESCO -> InstrumentoInmediato.Cuenta(
                                    findCuentaExtranjera(
                                        d.productoDestino,
                                        infoCuentas
                                    ),
                                    false
                                )

                                Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO,
                                Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> {
                                    // Immediate transfers to another bank need TipoTransInmediata.
                                    // An absent or unrecognised code leaves metodoInmediato null,
                                    // and the operation is then dropped.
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
                        val bancoDestino = Banco.BancoOperacionInmediata(
                            codigoSwift = d.codBancoDestino,
                            nombre = d.nombreBancoDestino,
                            tipo = true,
                            inmediatas = true
                        )
                        Transferencia(
                            origen = origen,
                            destino = destino,
                            bancoDestino = bancoDestino,
                            beneficiario = d.nombreBeneficiario,
                            identificacionBeneficiario = d.identificacionDestino,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            concepto = notas,
                            tipo = tipoTransf,
                            true,
                        )
                    }

                    d.tipoOperacion in PagoTarjeta.Tipo.entries.map { it.metodo } -> {
                        val tipoPagoTDC = PagoTarjeta.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        val cuenta = when (tipoPagoTDC) {
                            // Only prepaid cards look up the paying account through the currency
                            // and identification. The other card payment types resolve it from
                            // CuentaOrigen with findCuentaExtranjera.
                            PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO -> findCuentaBancaria(
                                d.identificacionDestino,
                                d.codigoProducto,
                                d.codigoMoneda,
                                infoCuentas,
                                d.cuentaOrigen
                            )

                            else -> findCuentaExtranjera(d.cuentaOrigen, infoCuentas)
                        }
                        // Cards of the user's own bank are searched among the user's products. Any
                        // other card is built from the number, with its type detected from it.
                        val destino = when (tipoPagoTDC) {
                            PagoTarjeta.Tipo.TITULAR_BANESCO,
                            PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO ->
                                findTarjeta(d.productoDestino, infoCuentas)

                            else -> TarjetaDeCredito.crearTarjetaCredito(
                                numero = d.productoDestino,
                                tipoProducto = Tarjeta.detectarTipo(d.productoDestino),
                            )
                        }
                        val bancoDestino = Banco.BancoOperacionInmediata(
                            codigoSwift = d.codBancoDestino,
                            nombre = d.nombreBancoDestino,
                            tipo = true,
                            inmediatas = true
                        )
                        PagoTarjeta(
                            origen = cuenta,
                            destino = destino,
                            bancoDestino = bancoDestino,
                            beneficiario = d.nombreBeneficiario,
                            identificacionBeneficiario = d.identificacionDestino,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            concepto = notas,
                            tipo = tipoPagoTDC,
                            true,
                        )
                    }

                    d.tipoOperacion in PagoServicio.Tipo.entries.map { it.metodo } -> {
                        val tipoPagoServ = PagoServicio.Tipo.entries.first { it.metodo == d.tipoOperacion }
                        // Service payments are always built in bolivares, whatever the Moneda
                        // element says. The same Monto is shared with the SAREN planilla.
                        val monto = Monto.ofBolivares(d.valorMonto)
                        // For SAREN, FechaEmision must parse with the planilla formatter. An
                        // absent or malformed date throws and drops the operation.
                        val adicional = if (tipoPagoServ == PagoServicio.Tipo.SAREN) {
                            bundleOf(
                                PagoServicio.DATA_ADICIONAL_PLANILLA_SAREN to PlanillaSaren(
                                    contribuyente = d.productoDestino,
                                    beneficiario = d.nombreBeneficiario,
                                    identificacionBeneficiario = d.identificacionDestino,
                                    emision = LocalDate.parse(
                                        d.fechaEmisionSaren,
                                        PlanillaSaren.formatter()
                                    ),
                                    monto = monto,
                                )
                            )
                        } else null
                        PagoServicio(
                            origen = findCuentaExtranjera(d.cuentaOrigen, infoCuentas),
                            destino = d.productoDestino,
                            identificacionBeneficiario = d.identificacionDestino,
                            monto = monto,
                            adicional = adicional,
                            concepto = notas,
                            tipo = tipoPagoServ,
                            true
                        )
                    }

                    d.tipoOperacion in Exchange.Tipo.entries.flatMap { it.metodos.keys } -> {
                        // The Tipo is the one whose metodos map has this operation code as a key.
                        val tipoExchange = Exchange.Tipo.entries.first {
                            d.tipoOperacion in it.metodos
                        }
                        // COMPRA_VENTA_AUTO looks up the local account with the caller's
                        // identification. The other exchange types use the destination document.
                        val nroIdentificacion =
                            if (tipoExchange == Exchange.Tipo.COMPRA_VENTA_AUTO) identificacion
                            else d.identificacionDestino

                        // COMPRA operations take the local account from CuentaOrigen and the
                        // foreign one from ProductoDestino. VENTA operations swap the two. The
                        // origen and destino below follow the same split.
                        val numeroCuenta = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> d.cuentaOrigen

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> d.productoDestino
                        }
                        val cuentaLocal = findCuentaBancaria(
                            nroIdentificacion, d.codigoProducto, d.codigoMoneda, infoCuentas,
                            numeroCuenta
                        )
                        val cuentaExtranjera = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> findCuentaExtranjera(
                                d.productoDestino,
                                infoCuentas
                            )

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> findCuentaExtranjera(d.cuentaOrigen, infoCuentas)
                        }
                        val cuentaOrigen = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> cuentaLocal

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> cuentaExtranjera
                        }
                        val cuentaDestino = when (tipoExchange) {
                            Exchange.Tipo.COMPRA,
                            Exchange.Tipo.COMPRA_VENTA_AUTO -> cuentaExtranjera

                            Exchange.Tipo.VENTA,
                            Exchange.Tipo.VENTA_AUTO -> cuentaLocal
                        }
                        // When MetodoCambio was absent, servicioCambio falls back to the service
                        // the Tipo maps this operation code to. Both the service and the Exchange
                        // offer are required, otherwise the operation is dropped.
                        Exchange(
                            origen = cuentaOrigen,
                            destino = cuentaDestino,
                            tipo = tipoExchange,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            origenFondos = d.origenFondos,
                            agendar = false,
                            destinoFondos = d.destinoFondos,
                            esMonto = false,
                            motivo = notas,
                            servicioCambio = d.metodoCambio ?: tipoExchange.metodos[d.tipoOperacion]
                            ?: throw IOException("tipoCambio es null para exchange, y no se pudo determinar"),
                            oferta = d.ofertaExchange ?: throw IOException("Oferta es null para exchange"),
                            datosCva = Exchange.DatosCVA(
                                identificacion = d.identificacionDestino,
                                nombre = d.nombreBeneficiario,
                                telefono = "",
                            ),
                        )
                    }

                    d.tipoOperacion in Cobro.Tipo.entries.map { it.metodo } -> {
                        val tipoOperacion = Cobro.Tipo.entries.first { d.tipoOperacion == it.metodo }
                        // For a Cobro, CuentaOrigen holds the payer's account or phone, chosen by
                        // metodoInmediato. The credited account is the user's own, taken from
                        // ProductoDestino.
                        val instrumento: InstrumentoPago = when (d.metodoInmediato ?: throw IOException("Se requiere el método de cobro")) {
                            InstrumentoInmediato.Metodo.CUENTA -> InstrumentoInmediato.Cuenta.create(
                                d.cuentaOrigen,
                                true
                            )

                            InstrumentoInmediato.Metodo.TELEFONO -> InstrumentoInmediato.Telefono(d.cuentaOrigen)
                        }
                        val cuenta = findCuentaExtranjera(d.productoDestino, infoCuentas)
                        val bancoOrigen = Banco.BancoOperacionInmediata(
                            codigoSwift = d.codBancoOrigen,
                            nombre = d.nombreBancoOrigen,
                            tipo = true,
                            inmediatas = true
                        )
                        // MetodoAprobacion is mandatory for a Cobro. Without it the operation is
                        // dropped.
                        Cobro(
                            origen = instrumento,
                            destino = cuenta,
                            bancoOrigen = bancoOrigen,
                            nombrePagador = d.nombrePagador,
                            docIdentidadPagador = d.identificacionOrigen,
                            monto = Monto(d.valorMonto, Moneda(d.codigoMoneda)),
                            concepto = notas,
                            tipo = tipoOperacion,
                            metodoAprobacion = d.metodoAprobacion
                                ?: throw IOException("metodoAprobacion es null para Cobro"),
                            historico = true,
                        )
                    }

                    else -> throw IOException("El tipo de operación ${d.tipoOperacion} no está definido para la consulta $tipo")
                }
                resultados.add(
                    ResultadoOperacion(
                        operacion = operacion,
                        status = d.statusOperacion,
                        referencia = d.numeroReferencia,
                        fechaHora = d.fechaHora,
                    )
                )

            } catch (ex: Exception) {
                Log.w(
                    ConsultaOperaciones.TAG,
                    "No se pudo parsear una operación. \n" +
                            "    tipoServicio: $tipo\n" +
                            "    datos: $d\n", ex
                )
            }
        }
        // The results keep document order. The list is empty when there are no operations or when
        // every one failed.
        return resultados
    }

    @JvmStatic
    fun parseOferta(parser: XmlPullParser): Exchange.Oferta {
        parser.require(XmlPullParser.START_TAG, null, "Exchange")

        var cambio = BigDecimal.ZERO
        var comision = BigDecimal.ZERO
        var ic = BigDecimal.ZERO
        var tasa = BigDecimal.ZERO
        var comisionPorcentaje = BigDecimal.ZERO
        var total = BigDecimal.ZERO
        // Absent elements keep their zero value. The loop stops at the end tag of Exchange.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "TasaCambio" -> tasa = readDecimal(parser, false)
                "Comision" -> {
                    // The porcentaje attribute must be read before readDecimal moves past the
                    // start tag. A missing attribute becomes "", and BigDecimal("") throws
                    // NumberFormatException. This call runs while the element is being read,
                    // outside the per-operation try, so that exception ends the whole
                    // parseOperaciones call.
                    comisionPorcentaje = BigDecimal(parser.getAttributeValue(null, "porcentaje").orEmpty())
                    comision = readDecimal(parser, false)
                }

                "IGTF" -> ic = readDecimal(parser, false)
                "MontoTotal" -> total = readDecimal(parser, false)
                "MontoDerivado" -> cambio = readDecimal(parser, false)
            }
        }
        // Every amount except the rate and the percentage is expressed in bolivares.
        return Exchange.Oferta(
            cambio = Monto.ofBolivares(cambio),
            tasa = tasa,
            comisionPorcentaje = comisionPorcentaje,
            comision = Monto.ofBolivares(comision),
            ic = Monto.ofBolivares(ic),
            total = Monto.ofBolivares(total),
        )
    }

    @JvmStatic
    fun parsePagosMovil(parser: XmlPullParser): ArrayList<ResultadoTalneTor> {
        parser.require(XmlPullParser.START_TAG, null, "Operaciones")
        val resultados = arrayListOf<ResultadoTalneTor>()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "Operacion") continue
            val d = ConsultaOperaciones.Datos()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "CelularOrigen" -> d.telefonoOrigen = readText(parser)

                    "Monto" -> d.valorMonto = readDecimal(parser, false)
                    "FechaHora" -> d.fechaHora = readText(parser)
                    "StatusOperacion" -> {
                        d.statusOperacion = when (val codigo = readText(parser)) {
                            "E" -> ResultadoOperacion.Status.EXITOSA
                            "P" -> ResultadoOperacion.Status.EN_PROCESO
                            "R" -> ResultadoOperacion.Status.FALLIDA
                            else -> {
                                Log.w(ConsultaOperaciones.TAG, "StatusOperacion desconocido: $codigo")
                                ResultadoOperacion.Status.EXITOSA
                            }
                        }
                    }

                    "Concepto" -> d.concepto = readText(parser)
                    "DetalleOperacion" -> d.descripcionBanco = readText(parser)
                    "NumReferencia" -> d.numeroReferencia = readText(parser)

                    "CelularDestino" -> d.productoDestino = readText(parser)
                    "DocIdentidad" -> d.textoIdentificacionDestino = readText(parser)

                    "BancoDestino" -> {
                        d.codBancoDestino = parser.getAttributeValue(null, "id").orEmpty()
                        d.nombreBancoDestino = readText(parser)
                    }

                    else -> parser.skipElement()
                }
            }
            // The bank description and the concept are joined with a pilcrow. For example, "Pago"
            // and "Luz" give "Pago¶Luz", and two empty fields give just "¶".
            val notas = "${d.descripcionBanco}\u00b6${d.concepto}"
            // A failure here drops only this payment and logs it under the PAGO_MOVIL type.
            try {
                d.textoIdentificacionDestino.ifBlank { null }?.let {
                    d.identificacionDestino = Identificacion.asIdentificacion(it)
                }
                val pago = TalneTor(
                    telefonoOrigen = d.telefonoOrigen,
                    telefonoDestino = d.productoDestino,
                    identificacionTelefono = d.identificacionDestino,
                    bancoDestino = Banco(
                        codigoSwift = d.codBancoDestino,
                        nombre = d.nombreBancoDestino,
                        tipo = true,
                        transexpress = true,
                        talnetor = true,
                    ),
                    monto = Monto.ofBolivares(d.valorMonto),
                    concepto = notas,
                    false,
                )
                resultados.add(
                    ResultadoTalneTor(
                        operacion = pago,
                        status = d.statusOperacion,
                        referencia = d.numeroReferencia,
                        fechaHora = d.fechaHora,
                        favorito = false,
                        compartido = false,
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

    @JvmStatic
    fun findCuentaBancaria(
        identificacion: Identificacion?,
        codigoProducto: String,
        codigoMoneda: String,
        listConsolidados: List<ConsolidadoMoneda>,
        numeroCuenta: String,
    ): CuentaBancaria {
        // These are the accounts of the requested currency only. When no consolidado has that
        // currency, the list is empty and the placeholder below is returned.
        val cuentas = listConsolidados
            .firstOrNull { it.moneda.codigoMoneda == codigoMoneda }
            ?.detallesProductos
            .orEmpty()
            .map { it.producto }
            .filterIsInstance<CuentaBancaria>()
        // An exact match on the full account number is tried first. The key built from the
        // identification is tried second, and it dereferences identificacion with !!. A null
        // identification therefore only throws when the exact match fails.
        return cuentas.firstOrNull { it.numeroCompleto == numeroCuenta }
            ?: cuentas.firstOrNull {
                CuentaBancaria.buildKey(
                    identificacion!!.plano,
                    codigoProducto,
                    codigoMoneda
                ) == it.numero
            }
            // Not among the user's accounts: build a placeholder account
            ?: CuentaBancaria(
                numero = numeroCuenta,
                conceptoId = codigoProducto,
                concepto = "Cuenta *****$codigoMoneda",
                descripcion = codigoProducto,
                moneda = Moneda(codigoMoneda),
                saldoConsolidado = BigDecimal.ZERO,
            )
    }

    @JvmStatic
    fun findCuentaExtranjera(
        numeroCuenta: String,
        listConsolidados: List<ConsolidadoMoneda>
    ): CuentaBancaria {
        // single() throws if no consolidado or more than one matches, and again if no account or
        // more than one matches. The account is matched by containment, so numeroCuenta may be a
        // longer string holding it. For example, "0134-0001-77" contains "0001".
        return listConsolidados
            .single { !it.isMonedaExtranjera }
            .detallesProductos
            .map { it.producto }
            .filterIsInstance<CuentaBancaria>()
            .single { numeroCuenta.contains(it.numero) }
    }

    @JvmStatic
    fun findTarjeta(numeroTarjeta: String, listConsolidados: List<ConsolidadoMoneda>): Tarjeta {
        // All currencies are searched. The number is matched by containment and must identify
        // exactly one card, otherwise single() throws.
        return listConsolidados
            .flatMap { it.detallesProductos }
            .map { it.producto }
            .filterIsInstance<Tarjeta>()
            .single { numeroTarjeta.contains(it.numero) }
    }

}
