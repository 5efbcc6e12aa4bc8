/*
 * Builds fixed and generated sample banking data and produces randomized notification lists. The
 * singleton's init block runs once, on first access, and works strictly top to bottom: it feeds
 * literal XML for account records, a consolidated product listing and per-currency operation
 * limits to their parsers. It then generates 30 products in four currency groups, each with 11
 * movements, and groups them by currency. Last it builds exchange rule maps, HTML alert texts and
 * a service list. generarNotificaciones reads none of that state, but calling it still triggers
 * init the first time; each call builds a fresh list of 25 random notifications per type, newest
 * first within each type.
 */
package app.dialog

import android.text.Html
import app.productos.parsing.ProductoXmlParser
import java.math.BigDecimal
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.random.Random
import net.gardaro.samfpagomovil.comun.model.LimiteServicio
import net.gardaro.samfpagomovil.comun.model.LimiteServicioXmlParser
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTorXmlParser
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTor
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.servicios.model.Servicio

/**
 * Kotlin object: a single instance whose property initializers and init block run once, in
 * declaration order, when the object is first touched, either through codigosProducto or through
 * generarNotificaciones. If anything inside init throws, for example a parser rejecting one of the
 * literals, class initialization fails with ExceptionInInitializerError, and later accesses in the
 * same process fail as well. So every literal below has to stay acceptable to its parser. Because
 * init calls Html.fromHtml, initializing the object also needs the Android framework to be
 * present.
 */
object DatosDemo {
    /**
     * Eighteen product code strings. The init block reads this list in three places: cuentas and
     * prepagadas pick one at random for indexes 0 and 5, and reglas maps every Exchange.Tipo to
     * this same list. Initializers run top to bottom, so this declaration must stay above the init
     * block; init must not read it before it is assigned. Editing the codes changes which values
     * random() can return, but not how many generated products receive one.
     */
    val codigosProducto = listOf("5816", "1999", "1015", "1023", "1024", "1064", "1093", "1094", "1809", "1891", "1892", "2053", "2054", "3009", "3074", "3076", "4804", "5821")

    /**
     * The steps run strictly in source order: two account parses, the consolidated product parse,
     * generation of the 30 sample products and their per-currency groups, the limits parse, the
     * exchange rule maps, the alert texts and the service list. The dependencies between steps are
     * these: conDetalles precedes productos, monedas and consolidados; codigosProducto precedes
     * cuentas, prepagadas and reglas; and the three alert texts precede serviciosHabilitados.
     * Values declared with val inside init are local to the block and are not properties of
     * DatosDemo.
     */
    init {
        // First account payload: two Datoscuenta records inside Cuentas, followed by a top-level
        // responsecode element. The first record carries values with leading zeros, such as
        // 08000000.00 and 0030, which a numeric parse reads as 8000000.00 and 30; LimiteCupoDiario
        // is a self-closed empty element. Its transacciones_pasadas holds ten movements repeated
        // three times, 30 entries, so each numero appears thrice. In the first movement saldo and
        // saldoanterior are truly empty, while later ones hold only a newline and spaces. The
        // second record uses a shorter, different tag set and a fully masked CtaNro.
        CuentaTalneTorXmlParser.parseCuentaTalneTor("""
            <Cuentas>
                <Datoscuenta>
                    <CtaNro>0134-****-**-***3081193</CtaNro>
                    <CtaDisp>86938.72</CtaDisp>
                    <CupoDiario>08000000.00</CupoDiario>
                    <LimiteCupoDiario/>
                    <CupoMensual>0</CupoMensual>
                    <LimiteCupoMensual>0</LimiteCupoMensual>
                    <LimiteTransaccionDiario>0030</LimiteTransaccionDiario>
                    <TransaccionesDiarias>0</TransaccionesDiarias>
                    <MontoMinimoTransaccion>010.00</MontoMinimoTransaccion>
                    <MontoMaximoTransaccion>0800000.00</MontoMaximoTransaccion>
                    <LimiteTransaccionesMensuales>0</LimiteTransaccionesMensuales>
                    <TransaccionesMensuales>0</TransaccionesMensuales>
                    <ComisionMismoBanco>0.00</ComisionMismoBanco>
                    <ComisionTerceros>0.00</ComisionTerceros>
                    <sesion>180</sesion>
                    <CupoDiarioJuridico>016000000.00</CupoDiarioJuridico>
                    <MontoMinimoTransaccionJuridico>01.00</MontoMinimoTransaccionJuridico>
                    <LimiteTransaccionDiarioJuridico>0030</LimiteTransaccionDiarioJuridico>
                    <MontoMaximoTransaccionJuridico>01600000.00</MontoMaximoTransaccionJuridico>
                    <svc>1234567890</svc>
                    <transacciones_pasadas>
                        <transaccion>
                                <numero>27100000658</numero>
                                <banco>0134</banco>
                                <hora>04:37 PM</hora>
                                <fecha>02/08/2017</fecha>
                                <motivo>Finanzia Pago Movil</motivo>
                                <bancoEmisor>0134</bancoEmisor>
                                <tipo>+</tipo>
                                <monto>2000.00</monto>
                                <telorigen>0414-***0001</telorigen>
                                <nrotlf>0412-***0002</nrotlf>
                                <saldo></saldo>
                                <saldoanterior></saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000650</numero>
                            <banco>0134</banco>
                            <hora>03:42 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>4000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000646</numero>
                            <banco>0134</banco>
                            <hora>03:39 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>5000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000644</numero>
                            <banco>0134</banco>
                            <hora>03:37 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>15000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000643</numero>
                            <banco>0134</banco>
                            <hora>03:36 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>12000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000660</numero>
                            <banco>0134</banco>
                            <hora>09:46 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>3058.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0001</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000971</numero>
                            <banco>0134</banco>
                            <hora>06:26 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>155.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0003</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000640</numero>
                            <banco>0134</banco>
                            <hora>03:02 PM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>1000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000629</numero>
                            <banco>0134</banco>
                            <hora>11:33 AM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>2000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>26600000564</numero>
                            <banco>0134</banco>
                            <hora>03:05 PM</hora>
                            <fecha>31/07/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>350000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000658</numero>
                            <banco>0134</banco>
                            <hora>04:37 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>2000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000650</numero>
                            <banco>0134</banco>
                            <hora>03:42 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>4000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000646</numero>
                            <banco>0134</banco>
                            <hora>03:39 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>5000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000644</numero>
                            <banco>0134</banco>
                            <hora>03:37 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>15000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000643</numero>
                            <banco>0134</banco>
                            <hora>03:36 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>12000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000660</numero>
                            <banco>0134</banco>
                            <hora>09:46 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>3058.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0001</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000971</numero>
                            <banco>0134</banco>
                            <hora>06:26 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>155.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0003</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000640</numero>
                            <banco>0134</banco>
                            <hora>03:02 PM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>1000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000629</numero>
                            <banco>0134</banco>
                            <hora>11:33 AM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>2000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>26600000564</numero>
                            <banco>0134</banco>
                            <hora>03:05 PM</hora>
                            <fecha>31/07/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>350000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000658</numero>
                            <banco>0134</banco>
                            <hora>04:37 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>2000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000650</numero>
                            <banco>0134</banco>
                            <hora>03:42 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>4000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000646</numero>
                            <banco>0134</banco>
                            <hora>03:39 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>5000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000644</numero>
                            <banco>0134</banco>
                            <hora>03:37 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>15000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000643</numero>
                            <banco>0134</banco>
                            <hora>03:36 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>12000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000660</numero>
                            <banco>0134</banco>
                            <hora>09:46 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>3058.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0001</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27100000971</numero>
                            <banco>0134</banco>
                            <hora>06:26 PM</hora>
                            <fecha>02/08/2017</fecha>
                            <motivo>Finanzia Pago Movil</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>-</tipo>
                            <monto>155.00</monto>
                            <telorigen>0412-***0002</telorigen>
                            <nrotlf>0414-***0003</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000640</numero>
                            <banco>0134</banco>
                            <hora>03:02 PM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>1000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>27000000629</numero>
                            <banco>0134</banco>
                            <hora>11:33 AM</hora>
                            <fecha>01/08/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>2000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                        <transaccion>
                            <numero>26600000564</numero>
                            <banco>0134</banco>
                            <hora>03:05 PM</hora>
                            <fecha>31/07/2017</fecha>
                            <motivo>Transferencia P2P</motivo>
                            <bancoEmisor>0134</bancoEmisor>
                            <tipo>+</tipo>
                            <monto>350000.00</monto>
                            <telorigen>0414-***0001</telorigen>
                            <nrotlf>0412-***0002</nrotlf>
                            <saldo>
                            </saldo>
                            <saldoanterior>
                            </saldoanterior>
                        </transaccion>
                    </transacciones_pasadas>
                </Datoscuenta>
                <Datoscuenta>
                    <CtaNro>*****</CtaNro>
                    <CtaDisp>0</CtaDisp>
                    <Cupo>Sin Cupo</Cupo>
                    <LimiteCupo>0</LimiteCupo>
                    <LimiteTransacciones>0</LimiteTransacciones>
                    <Transacciones>0</Transacciones>
                </Datoscuenta>
            </Cuentas>
            <responsecode>12345678</responsecode>""".trimIndent())
        // Second parse of the same account number with a reduced record. CupoDiario is 0800000.00
        // here, against 08000000.00 in the first payload. CupoDiarioJuridico,
        // MontoMinimoTransaccionJuridico and svc are absent, MontoMaximoTransaccionJuridico is
        // 08000000.00, and transacciones_pasadas has no children. It therefore exercises the
        // parser on missing fields and an empty movement history, while the second Datoscuenta and
        // the responsecode match the first call. trimIndent drops the blank first line and the
        // common 12-space indent, keeping relative nesting.
        CuentaTalneTorXmlParser.parseCuentaTalneTor("""
            <Cuentas>
                <Datoscuenta>
                    <CtaNro>0134-****-**-***3081193</CtaNro>
                    <CtaDisp>86938.72</CtaDisp>
                    <CupoDiario>0800000.00</CupoDiario>
                    <LimiteCupoDiario/>
                    <CupoMensual>0</CupoMensual>
                    <LimiteCupoMensual>0</LimiteCupoMensual>
                    <LimiteTransaccionDiario>0030</LimiteTransaccionDiario>
                    <TransaccionesDiarias>0</TransaccionesDiarias>
                    <MontoMinimoTransaccion>010.00</MontoMinimoTransaccion>
                    <MontoMaximoTransaccion>0800000.00</MontoMaximoTransaccion>
                    <LimiteTransaccionesMensuales>0</LimiteTransaccionesMensuales>
                    <TransaccionesMensuales>0</TransaccionesMensuales>
                    <ComisionMismoBanco>0.00</ComisionMismoBanco>
                    <ComisionTerceros>0.00</ComisionTerceros>
                    <sesion>180</sesion>
                    <LimiteTransaccionDiarioJuridico>0030</LimiteTransaccionDiarioJuridico>
                    <MontoMaximoTransaccionJuridico>08000000.00</MontoMaximoTransaccionJuridico>
                    <transacciones_pasadas>
                    </transacciones_pasadas>
                </Datoscuenta>
                <Datoscuenta>
                    <CtaNro>*****</CtaNro>
                    <CtaDisp>0</CtaDisp>
                    <Cupo>Sin Cupo</Cupo>
                    <LimiteCupo>0</LimiteCupo>
                    <LimiteTransacciones>0</LimiteTransacciones>
                    <Transacciones>0</Transacciones>
                </Datoscuenta>
            </Cuentas>
            <responsecode>12345678</responsecode>""".trimIndent())
        // Consolidated payload under ldbp. It holds client fields in aucp, a bancos list with a
        // codigo and two A/I status attributes, the BME and BMU product groups, and a Limites list
        // without moneda attributes in which TTOB appears twice. In BMU, each card in TDC is
        // matched by NroProducto to an Account in CreditCardTransactions and in CreditCardBalance.
        // The SALDO ANTERIOR movement has no fecha, and its monto equals that card's
        // UltimaFacturacion: for example 558963.12, written zero-padded as 00000000000558963.12.
        // Balance dates use dashes in year-month-day order, movement dates slashes in
        // day/month/year order.
        ProductoXmlParser.parseConsolidados("""
            <ldbp>
                <aucp>
                    <nombre>PEDRO M RAMIREZ</nombre>
                    <apellido></apellido>
                    <cedula>E100200300</cedula>
                    <rifEmp></rifEmp>
                    <email1></email1>
                    <email2></email2>
                    <telCel></telCel>
                    <telOfi></telOfi>
                    <telHab></telHab>
                    <fecUltCon>30/07/2020 04:53 PM</fecUltCon>
                    <sesion>180</sesion>
                    <mensajeServidor>Buenas noticias, subimos su limite diario a BsS 4.000. https://www.finanzia.example</mensajeServidor>
                    <PhoneNumP2P></PhoneNumP2P>
                </aucp>
                <bancos>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0156'>100% BANCO</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0172'>BANCAMIGA</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0114'>BANCARIBE</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0171'>BANCO ACTIVO</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0166'>BANCO AGRICOLA DE VENEZUELA</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0007'>BANCO BICENTENARIO</banco>
                    <banco statusjuridico='A' statuscodigo='I' codigo='0128'>BANCO CARONI</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0001'>BANCO CENTRAL DE VENEZUELA</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0177'>BANCO DE LA FUERZA ARMADA NACIONAL BOLIVARIANA</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0102'>BANCO DE VENEZUELA</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0163'>BANCO DEL TESORO</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0115'>BANCO EXTERIOR</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0173'>BANCO INTERNACIONAL DE DESARROLLO</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0105'>BANCO MERCANTIL</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0191'>BANCO NACIONAL DE CREDITO</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0116'>BANCO OCCIDENTAL DE DESCUENTO</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0138'>BANCO PLAZA</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0108'>BANCO PROVINCIAL</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0137'>BANCO SOFITASA</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0104'>BANCO VENEZOLANO DE CREDITO</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0168'>BANCRECER</banco>
                    <banco statusjuridico='A' statuscodigo='A' codigo='0134'>FINANZIA</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0146'>BANGENTE</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0174'>BANPLUS</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0151'>BFC BANCO FONDO COMUN</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0190'>CITIBANK N.A.</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0157'>DELSUR</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0601'>INSTITUTO MUNICIPAL DE CREDITO POPULAR</banco>
                    <banco statusjuridico='I' statuscodigo='A' codigo='0169'>MI BANCO</banco>
                    <banco statusjuridico='I' statuscodigo='I' codigo='0176'>NOVO BANCO</banco>
                </bancos>
                <BME>
                    <lpcl>
                        <Productos>
                            <ACCT>
                                <Datosproducto>
                                    <DescProducto>CTA.PER.NAT.MOVIL.ME.USD</DescProducto>
                                    <IDproducto>1026</IDproducto>
                                    <currency>USD</currency>
                                    <NroProducto>E100200300</NroProducto>
                                    <DispProducto>0</DispProducto>
                                </Datosproducto>
                                <Datosproducto>
                                    <DescProducto>CTA.PER.NAT.MOVIL.ME.EUR</DescProducto>
                                    <IDproducto>1028</IDproducto>
                                    <currency>EUR</currency>
                                    <NroProducto>E100200300</NroProducto>
                                    <DispProducto>3500</DispProducto>
                                </Datosproducto>
                            </ACCT>
                            <TDC></TDC>
                        </Productos>
                        <CreditCardTransactions></CreditCardTransactions>
                        <CreditCardBalance></CreditCardBalance>
                    </lpcl>
                </BME>
                <BMU>
                    <lpcl>
                        <Productos>
                            <ACCT>
                                <Datosproducto>
                                    <DescProducto>Cuenta Corriente</DescProducto>
                                    <IDproducto>DDA</IDproducto>
                                    <NroProducto>0251061810</NroProducto>
                                    <DispProducto>4303738</DispProducto>
                                </Datosproducto>
                            </ACCT>
                            <TDC>
                                <Datosproducto>
                                    <DescProducto>FINANZIA DORADA (UNIBANCA)</DescProducto>
                                    <IDproducto>TCV</IDproducto>
                                    <NroProducto>1609623846</NroProducto>
                                </Datosproducto>
                                <Datosproducto>
                                    <DescProducto>FINANZIA MASTERCARD DORADA</DescProducto>
                                    <IDproducto>TCM</IDproducto>
                                    <NroProducto>3019258592</NroProducto>
                                </Datosproducto>
                                <Datosproducto>
                                    <DescProducto>AMEX DORADA</DescProducto>
                                    <IDproducto>TCA</IDproducto>
                                    <NroProducto>4808092460</NroProducto>
                                </Datosproducto>
                            </TDC>
                        </Productos>
                        <CreditCardTransactions>
                            <Account NroProducto='1609623846'>
                                <client>
                                    <Fullname>CARLOS M PEREZ T</Fullname>
                                </client>
                                <LimiteCredito>1200000.00</LimiteCredito>
                                <CreditoDisponible>536264.81</CreditoDisponible>
                                <SaldoActual>663735.19</SaldoActual>
                                <transacciones>
                                    <transaccion>
                                        <motivo>SALDO ANTERIOR</motivo>
                                        <tipo>+</tipo>
                                        <monto>558963.12</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>13/11/2019</fecha>
                                        <fechaProceso>13/11/2019</fechaProceso>
                                        <motivo>CGO/AUT/MORA</motivo>
                                        <tipo>-</tipo>
                                        <monto>30502.93</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>RESTOVEN DE VZLA</motivo>
                                        <tipo>+</tipo>
                                        <monto>57000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>1.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>1.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>1000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>25/11/2019</fecha>
                                        <fechaProceso>25/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>567.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>25/11/2019</fecha>
                                        <fechaProceso>25/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>100.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>RESTOVEN DE VZLA</motivo>
                                        <tipo>+</tipo>
                                        <monto>80000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>28.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>28.00</monto>
                                    </transaccion>
                                </transacciones>
                            </Account>
                            <Account NroProducto='3019258592'>
                                <client>
                                    <Fullname>CARLOS M PEREZ T</Fullname>
                                </client>
                                <LimiteCredito>1200000.00</LimiteCredito>
                                <CreditoDisponible>541169.68</CreditoDisponible>
                                <SaldoActual>614830.32</SaldoActual>
                                <transacciones>
                                    <transaccion>
                                        <motivo>SALDO ANTERIOR</motivo>
                                        <tipo>+</tipo>
                                        <monto>547614.38</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>1.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>15/11/2019</fecha>
                                        <fechaProceso>15/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>1.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>19/11/2019</fecha>
                                        <fechaProceso>19/11/2019</fechaProceso>
                                        <motivo>RESTOVEN DE VZLA</motivo>
                                        <tipo>+</tipo>
                                        <monto>28000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>25/11/2019</fecha>
                                        <fechaProceso>25/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>10.01</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>25/11/2019</fecha>
                                        <fechaProceso>25/11/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>10.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>29/11/2019</fecha>
                                        <fechaProceso>29/11/2019</fechaProceso>
                                        <motivo>CARGOS AUTOMATI</motivo>
                                        <tipo>-</tipo>
                                        <monto>19609.87</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>30/11/2019</fecha>
                                        <fechaProceso>30/11/2019</fechaProceso>
                                        <motivo>CARGOS AUTOMATI</motivo>
                                        <tipo>-</tipo>
                                        <monto>377.10</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>RESTOVEN DE VZLA</motivo>
                                        <tipo>+</tipo>
                                        <monto>64000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>CARGOS AUTOMATI</motivo>
                                        <tipo>-</tipo>
                                        <monto>4775.08</monto>
                                    </transaccion>
                                </transacciones>
                            </Account>
                            <Account NroProducto='4808092460'>
                                <client>
                                    <Fullname>CARLOS M PEREZ T</Fullname>
                                </client>
                                <LimiteCredito>1200000.00</LimiteCredito>
                                <CreditoDisponible>644608.57</CreditoDisponible>
                                <SaldoActual>580625.07</SaldoActual>
                                <transacciones>
                                    <transaccion>
                                        <motivo>SALDO ANTERIOR</motivo>
                                        <tipo>+</tipo>
                                        <monto>548709.07</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>20/11/2019</fecha>
                                        <fechaProceso>20/11/2019</fechaProceso>
                                        <motivo>RESTOVEN DE VZLA</motivo>
                                        <tipo>+</tipo>
                                        <monto>32000.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>28.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>28.00</monto>
                                    </transaccion>
                                    <transaccion>
                                        <fecha>02/12/2019</fecha>
                                        <fechaProceso>02/12/2019</fechaProceso>
                                        <motivo>PAGO HOMEBANKIN</motivo>
                                        <tipo>-</tipo>
                                        <monto>28.00</monto>
                                    </transaccion>
                                </transacciones>
                            </Account>
                        </CreditCardTransactions>
                        <CreditCardBalance>
                            <Account NroProducto='1609623846'>
                                <PagoMinimo>00000000000000000.00</PagoMinimo>
                                <FechaLimite>2019-12-09</FechaLimite>
                                <UltimaFacturacion>00000000000558963.12</UltimaFacturacion>
                            </Account>
                            <Account NroProducto='3019258592'>
                                <PagoMinimo>00000000000000000.00</PagoMinimo>
                                <FechaLimite>2019-11-29</FechaLimite>
                                <UltimaFacturacion>00000000000547614.38</UltimaFacturacion>
                            </Account>
                            <Account NroProducto='4808092460'>
                                <PagoMinimo>00000000000025033.64</PagoMinimo>
                                <FechaLimite>2019-12-09</FechaLimite>
                                <UltimaFacturacion>00000000000548709.07</UltimaFacturacion>
                            </Account>
                        </CreditCardBalance>
                    </lpcl>
                </BMU>
                <Limites>
                    <evento codigo='CIOB' minimo_natural='1.00' maximo_natural='300000000.00' minimo_juridico='1.00' maximo_juridico='300000000.00'/>
                    <evento codigo='TMOB' minimo_natural='1.00' maximo_natural='300000000.00' minimo_juridico='1.00' maximo_juridico='300000000.00'/>
                    <evento codigo='TMTB' minimo_natural='1.00' maximo_natural='500000000.00' minimo_juridico='1.00' maximo_juridico='500000000.00'/>
                    <evento codigo='TTBA' minimo_natural='1.00' maximo_natural='500000000.00' minimo_juridico='1.00' maximo_juridico='500000000.00'/>
                    <evento codigo='TTOB' minimo_natural='1.00' maximo_natural='300000000.00' minimo_juridico='1.00' maximo_juridico='300000000.00'/>
                    <evento codigo='TTOB' minimo_natural='1.00' maximo_natural='300000000.00' minimo_juridico='1.00' maximo_juridico='300000000.00'/>
                </Limites>
                <fechaClave>01/04/2020</fechaClave>
            </ldbp>
            <responsecode>13929493</responsecode>""".trimIndent())

        // Applied below as a function from Moneda to its sample movements, once for each of the 30
        // products.
        val llenarL = { moneda: Moneda ->
            // transacciones de ejemplo: 11, ids "10000" to "10010", odd ones incoming
            (0..10).map { numero ->
                Transaccion(
                    ResultadoOperacion.Status.EXITOSA,
                    (numero + 10000).toString(),
                    if (numero % 2 != 0) Transaccion.Signo.ENTRANTE else Transaccion.Signo.SALIENTE,
                    Monto(BigDecimal.valueOf((50000 + numero).toLong()), moneda),
                    "Transaccion $numero",
                    "TRANSACCI\u00d3N",
                    "01/01/1970 00:00:00PM",
                )
            }
        }
        // Ten bank accounts, for i from 0 to 9. The currency comes from i % 5: remainders 0 and 4
        // give bolivares (i = 0, 4, 5, 9), 1 gives USD (1, 6), 2 gives EUR (2, 7) and 3 gives GBP
        // (3, 8). Numbers run from 20000 to 20009, tipoProducto is MMK for even i and SAV for odd
        // i, and the available balance is 50000 + i, e.g. 50007 for i = 7. Only i = 0 and 5 draw a
        // code from codigosProducto. The rest get Random.nextInt(1000) as text, 0 to 999 without
        // zero padding, so these codes differ between process starts.
        val cuentas = (0..9).map { i ->
            val moneda = when (i % 5) {
                // Remainder 1, i = 1 and 6. A new Moneda is built for each account, so the
                // grouping further down depends on how Moneda defines equals, not on object
                // identity.
                1 -> Moneda("USD")
                // Remainder 2, i = 2 and 7. These two accounts and the two EUR prepaid cards make
                // up the EUR group built in consolidados.
                2 -> Moneda("EUR")
                // Remainder 3, i = 3 and 8. GBP also appears on two prepaid cards and in one RTPR
                // limit entry, but it is not among monedasDisponibles.
                3 -> Moneda("GBP")
                else -> Moneda.BOLIVARES
            }
            // Account number as text, 20000 + i, with no padding. The same string fills both
            // numero and numeroCompleto, so the two fields are equal on every generated account.
            val numero = (20000 + i).toString()
            // Named arguments, so their order here need not follow the constructor.
            // _saldoDisponible gets BigDecimal(Int), an exact whole value with scale 0.
            // descripcion embeds moneda.codigoMoneda and the index i, which tells the ten accounts
            // apart even where codes repeat.
            CuentaBancaria(
                numero = numero,
                tipoProducto = if (i % 2 == 0) "MMK" else "SAV",
                descripcion = "Cuenta ${moneda.codigoMoneda} $i",
                codigoProducto = if (i % 5 == 0) codigosProducto.random() else Random.nextInt(1000).toString(),
                moneda = moneda,
                numeroCompleto = numero,
                _saldoDisponible = BigDecimal(50000 + i),
            )
        }
        // Ten credit cards, all in bolivares, numbered 30000 to 30009, with tipoProducto TCM for
        // even i and TCV for odd i. Every card gets a random code from 0 to 999, never one from
        // codigosProducto. Only _saldo varies, as 60000 + i. The limit 9999, available credit 999,
        // last statement 99 and minimum payment 0 are the same on every card, all with scale 0.
        // _fechaLimitePago is a fixed day/month/year string with slashes, unlike the dashed
        // year-month-day FechaLimite values in the consolidated XML.
        val tarjetasCredito = (0..9).map { i ->
            TarjetaDeCredito(
                numero = (30000 + i).toString(),
                tipoProducto = if (i % 2 == 0) "TCM" else "TCV",
                descripcion = "TDC $i",
                codigoProducto = Random.nextInt(1000).toString(),
                moneda = Moneda.BOLIVARES,
                _saldo = BigDecimal(60000 + i),
                _limiteCredito = BigDecimal("9999"),
                _creditoDisponible = BigDecimal("999"),
                _montoUltimaFacturacion = BigDecimal("99"),
                _pagoMinimo = BigDecimal("0"),
                _fechaLimitePago = "22/12/2020"
            )
        }
        // Ten prepaid cards numbered 40000 to 40009. The currency comes from i % 5: 2 gives EUR (i
        // = 2, 7), 3 gives GBP (3, 8), and every other remainder gives USD, six cards in all (0,
        // 1, 4, 5, 6, 9). Unlike the accounts, none of them is in bolivares. Codes follow the
        // accounts' rule: a codigosProducto entry for i = 0 and 5, and a random value from 0 to
        // 999 otherwise. The balance is 70000 + i, e.g. 70003 for the first GBP card, and the
        // deferred balance is always zero.
        val prepagadas = (0..9).map { i ->
            val moneda = when (i % 5) {
                // Remainder 2 only. Remainder 1, which gives USD for accounts, also ends in USD
                // here, but through the else branch.
                2 -> Moneda("EUR")
                // Remainder 3; GBP prepaid cards are i = 3 and 8, matching the positions of the
                // GBP accounts.
                3 -> Moneda("GBP")
                else -> Moneda("USD")
            }
            // statusCandado is drawn at random per card; the card has no account or card code.
            TarjetaPrepagada(
                numero = (40000 + i).toString(),
                tipoProducto = "TPP",
                descripcion = "Tarjeta Prepagada ${moneda.codigoMoneda} $i",
                codigoProducto = if (i % 5 == 0) codigosProducto.random() else Random.nextInt(1000).toString(),
                moneda = moneda,
                _saldo = BigDecimal(70000 + i),
                _saldoDiferido = BigDecimal.ZERO,
                statusCandado = TarjetaPrepagada.StatusCandado.entries.random(),
                numeroCuenta = "",
                codigoTarjeta = "",
                isTarjetaVirtual = false,
            )
        }
        // Pairs each product with its 11 sample movements in the product's own currency. The
        // concatenation has a fixed order: ten accounts, then ten credit cards, then ten prepaid
        // cards, 30 entries in all. llenarL maps a fresh range on each call, so no two products
        // share a movement list object. Movement amounts are always 50000 to 50010 and do not
        // depend on the product's balance.
        val conDetalles = cuentas.map {
            // Accounts fill conDetalles indexes 0 to 9, and each gets movements in its own
            // currency, e.g. account i = 1 gets USD amounts.
            DetallesProducto(it, llenarL(it.moneda))
        } + tarjetasCredito.map {
            // Credit cards fill indexes 10 to 19. They are all in bolivares, so these ten movement
            // lists carry bolivar amounts.
            DetallesProducto(it, llenarL(it.moneda))
        } + prepagadas.map {
            // Prepaid cards fill indexes 20 to 29. Their movements are in USD, EUR or GBP, never
            // in bolivares.
            DetallesProducto(it, llenarL(it.moneda))
        }
        // The products taken back out of conDetalles, in the same 30-item order: accounts, credit
        // cards, then prepaid cards.
        val productos = conDetalles.map { it.producto }
        // distinct keeps first occurrences in their original order and compares with equals. With
        // code-based Moneda equality the result is four currencies, in the order the accounts
        // introduce them: bolivares (i = 0), USD (1), EUR (2), GBP (3). The card lists add none,
        // since their currencies have already appeared.
        val monedas = productos.map { it.moneda }.distinct()
        // One ConsolidadoMoneda per currency, each holding the DetallesProducto whose product
        // currency equals it; the filter rescans all 30 entries for each currency. Traced:
        // bolivares gets 4 accounts and 10 credit cards, 14 entries; USD gets 2 accounts and 6
        // prepaid cards, 8; EUR gets 2 + 2 = 4; GBP gets 2 + 2 = 4. The total is 30, so each
        // product lands in exactly one group while equality stays consistent.
        val consolidados = monedas.map { moneda ->
            ConsolidadoMoneda(moneda, conDetalles.filter { it.producto.moneda == moneda })
        }

        // Three currencies in fixed order: bolivares, USD and EUR. GBP is present in the generated
        // accounts and prepaid cards but does not appear in this list.
        val monedasDisponibles = listOf(Moneda.BOLIVARES, Moneda("USD"), Moneda("EUR"))

        // Limits payload with two top-level sections. Limites lists five events in VES. Limitesme
        // lists eleven for foreign currencies: TMOB, TMTB, TTBA and TTOB for both EUR and USD,
        // plus RTPR for USD, EUR and GBP. Each event names its moneda, so one codigo can appear
        // once per currency, and an entry is identified by both codigo and moneda; TMOB, for
        // example, allows up to 300.00 in USD but 250.00 in EUR. The natural and juridical bounds
        // are equal in every entry. GBP has only the RTPR limit.
        LimiteServicioXmlParser.parseLimites("""
            <Limites>
                <evento codigo="CIOB" moneda="VES" minimo_natural="1.00" maximo_natural="300000000.00" minimo_juridico="1.00" maximo_juridico="300000000.00"/>
                <evento codigo="TMOB" moneda="VES" minimo_natural="1.00" maximo_natural="300000000.00" minimo_juridico="1.00" maximo_juridico="300000000.00"/>
                <evento codigo="TMTB" moneda="VES" minimo_natural="1.00" maximo_natural="500000000.00" minimo_juridico="1.00" maximo_juridico="500000000.00"/>
                <evento codigo="TTBA" moneda="VES" minimo_natural="1.00" maximo_natural="500000000.00" minimo_juridico="1.00" maximo_juridico="500000000.00"/>
                <evento codigo="TTOB" moneda="VES" minimo_natural="1.00" maximo_natural="300000000.00" minimo_juridico="1.00" maximo_juridico="300000000.00"/>
            </Limites>
            <Limitesme>
                <evento codigo="TMOB" moneda="EUR" minimo_natural="1.00" maximo_natural="250.00" minimo_juridico="1.00" maximo_juridico="250.00"/>
                <evento codigo="TMTB" moneda="EUR" minimo_natural="1.00" maximo_natural="420.00" minimo_juridico="1.00" maximo_juridico="420.00"/>
                <evento codigo="TTBA" moneda="EUR" minimo_natural="1.00" maximo_natural="420.00" minimo_juridico="1.00" maximo_juridico="420.00"/>
                <evento codigo="TTOB" moneda="EUR" minimo_natural="1.00" maximo_natural="250.00" minimo_juridico="1.00" maximo_juridico="250.00"/>
                <evento codigo="TMOB" moneda="USD" minimo_natural="1.00" maximo_natural="300.00" minimo_juridico="1.00" maximo_juridico="300.00"/>
                <evento codigo="TMTB" moneda="USD" minimo_natural="1.00" maximo_natural="500.00" minimo_juridico="1.00" maximo_juridico="500.00"/>
                <evento codigo="TTBA" moneda="USD" minimo_natural="1.00" maximo_natural="500.00" minimo_juridico="1.00" maximo_juridico="500.00"/>
                <evento codigo="TTOB" moneda="USD" minimo_natural="1.00" maximo_natural="300.00" minimo_juridico="1.00" maximo_juridico="300.00"/>
                <evento codigo="RTPR" moneda="USD" minimo_natural="1.00" maximo_natural="300.00" minimo_juridico="1.00" maximo_juridico="300.00"/>
                <evento codigo="RTPR" moneda="EUR" minimo_natural="1.00" maximo_natural="300.00" minimo_juridico="1.00" maximo_juridico="300.00"/>
                <evento codigo="RTPR" moneda="GBP" minimo_natural="1.00" maximo_natural="300.00" minimo_juridico="1.00" maximo_juridico="300.00"/>
            </Limitesme>""".trimIndent())

        // Every Exchange.Tipo constant, in declaration order, as the enum's entries list.
        val tiposExchange = Exchange.Tipo.entries

        // Maps each exchange type to the very same codigosProducto list object. associateWith
        // keeps the key order of tiposExchange. Every key therefore has the same 18 codes, and a
        // change to codigosProducto changes the codes for every type at once.
        val reglas = tiposExchange.associateWith { codigosProducto }

        // Reglas de emision/recepcion por codigo de regla
        val reglasPorCodigo = mapOf(
            "RTPF" to "{\"codigoRegla\":\"RTPF\",\"reglas\":[{\"persona\":\"PN\",\"emite\":true,\"recibe\":true,\"moneda\":\"USD\",\"codigoProducto\":\"1746\"},{\"persona\":\"PJ\",\"emite\":true,\"recibe\":true,\"moneda\":\"USD\",\"codigoProducto\":\"1747\"}]}",
            "CVA" to "{\"codigoRegla\":\"CVA\",\"reglas\":[{\"persona\":\"PN\",\"emite\":true,\"recibe\":true,\"moneda\":\"USD\",\"codigoProducto\":\"1026\"},{\"persona\":\"PJ\",\"emite\":true,\"recibe\":true,\"moneda\":\"USD\",\"codigoProducto\":\"1027\"}]}",
            "RTPV" to "\n            {\n    \"codigoRegla\": \"RTPV\",\n    \"reglas\": [\n        {\n            \"persona\": \"PJ\",\n            \"emite\": true,\n            \"recibe\": true,\n            \"moneda\": \"USD\",\n            \"codigoProducto\": \"1747\"\n        },\n        {\n            \"persona\": \"PN\",\n            \"emite\": true,\n            \"recibe\": true,\n            \"moneda\": \"USD\",\n            \"codigoProducto\": \"1746\"\n        },\n        {\n            \"persona\": \"PN\",\n            \"emite\": true,\n            \"recibe\": true,\n            \"moneda\": \"USD\",\n            \"codigoProducto\": \"1026\"\n        },\n        {\n            \"persona\": \"PJ\",\n            \"emite\": true,\n            \"recibe\": true,\n            \"moneda\": \"USD\",\n            \"codigoProducto\": \"1027\"\n        }\n    ]\n}\n"
        )

        // Converts the markup to a Spanned: the b tags become bold spans and the rest stays as
        // plain text, accented letters included. The flags overload of Html.fromHtml exists from
        // API level 24. FROM_HTML_MODE_LEGACY only changes how block elements are separated, and
        // this markup has none.
        val alertaComprasTxt = "A través de esta opción usted podrá <b>Activar</b> o <b>Deshabilitar</b> el servicio <b>Compra/Venta Automática</b> de divisas."
            .let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
        // Same markup as alertaComprasTxt, converted separately, so it is a distinct Spanned
        // object with equal content.
        val alertaVentasTxt = "A través de esta opción usted podrá <b>Activar</b> o <b>Deshabilitar</b> el servicio <b>Compra/Venta Automática</b> de divisas."
            .let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
        // A third independent conversion of the identical text. Editing one of the three strings
        // changes only the alert of the service that receives it.
        val alertaPendientesTxt = "A través de esta opción usted podrá <b>Activar</b> o <b>Deshabilitar</b> el servicio <b>Compra/Venta Automática</b> de divisas."
            .let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
        // Three services with codes AA, BB and CC. The boolean argument is true, false, true, so
        // both states are represented. Each service gets the alert converted above in matching
        // order: the compras text for the first, ventas for the second and pendientes for the
        // third.
        val serviciosHabilitados = listOf(
            Servicio("AA", "Servicio 1", true, "Activar Servicio 1", alertaComprasTxt),
            Servicio("BB", "Servicio 2", false, "Activar Servicio 2", alertaVentasTxt),
            Servicio("CC", "Servicio 3", true, "Activar Servicio 3", alertaPendientesTxt),
        )
    }

    /**
     * Returns a new mutable list on every call: 25 notifications for each Notificacion.Tipo
     * constant, so an enum with N constants yields 25 × N entries. Titles, bodies, times and read
     * flags are drawn at random on each call, and nothing is cached between calls. The list is
     * grouped by tipo in enum declaration order and is sorted newest first only within each group;
     * across groups the times are not ordered.
     */
    fun generarNotificaciones(): ArrayList<Notificacion> {
        // Five subject lines. Each notification draws one with random(), so repeats are expected
        // and some subjects may never be drawn in a given call.
        val notAsunto = listOf(
            "Compra o vende tus divisas desde FinanziaOnline o FinanziaMóvil",
            "Alerta de operación", "Te han solicitado un pago", "Recibiste un Pago Móvil",
            "Manten tus pagos al día"
        )
        // Four body openings, one of them an empty string. If it is drawn and no Lorem text is
        // appended, the body is empty; if the Lorem text is appended, the body starts with two
        // newlines.
        val notDetalle = listOf(
            "", "Ver detalle",
            "¡Ábrete paso y resuelve con tu Cuenta Verde!",
            "Tienes una deuda pendiente de Bs. 50 con CANTV. ¿Deseas pagarla?",
        )

        // Captured once, before the loops, so every timestamp is offset from the same instant. All
        // times share the zone AppUtils.TIMEZONE_OFFSET, so comparing them reduces to comparing
        // instants.
        val ahora = ZonedDateTime.now(AppUtils.TIMEZONE_OFFSET)
        // Accumulator handed back to the caller, filled one tipo group at a time by the outer
        // loop.
        val notifs = arrayListOf<Notificacion>()
        // Iterates the enum in declaration order, which fixes the order of the groups in the
        // result.
        for (t in Notificacion.Tipo.entries) {
            // Per-type buffer. It is sorted before being appended, so the time ordering stays
            // local to this tipo.
            val notsDeEsteTipo = mutableListOf<Notificacion>()
            // 0..24 is inclusive, which gives 25 notifications per type with indexes 0 to 24.
            for (i in 0..24) {
                // Each id is the tipo's string form followed by the index, e.g. X0 through X24 for
                // a constant whose toString is X. In cuerpo, .repeat binds to the Lorem literal
                // before + is applied, so the random detail is always present. Random.nextInt(0,
                // 2) has an exclusive upper bound, so the Lorem paragraph is appended either zero
                // times or once.
                notsDeEsteTipo.add(Notificacion(
                    id = "$t$i",
                    tipo = t,
                    titulo = notAsunto.random(),
                    cuerpo = notDetalle.random() + "\n\nLorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua."
                       .repeat(Random.nextInt(0, 2)),
                    fechaHora = ahora.let {
                        // Inside this lambda, t is a local that shadows the loop's Tipo: it holds
                        // the number of seconds in one day, 86400.
                        val t = Duration.ofDays(1).toSeconds()
                        // nextLong(86400) returns 0 to 86399, so each time falls within the day
                        // before ahora and never after it. A draw of 3600, for example, gives one
                        // hour before ahora.
                        it.minusSeconds(Random.nextLong(t))
                    },
                    isLeida = Random.nextBoolean()
                ))
            }
            // Newest first within the tipo. sortedByDescending returns a new list and is stable,
            // so equal timestamps keep their index order; ZonedDateTime compares by instant first.
            val ordenadas = notsDeEsteTipo.sortedByDescending { it.fechaHora }
            // Appending group after group keeps each tipo's notifications contiguous in the
            // result.
            notifs.addAll(ordenadas)
        }
        // The caller receives the ArrayList itself and may modify it. A later call builds an
        // unrelated list with new random values.
        return notifs
    }
}
