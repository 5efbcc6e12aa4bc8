/*
 * Exercises the logged-in QR scanner under Robolectric. Each test opens MainActivity from a
 * session intent, goes through a bottom-bar popup to a form's QR button, and feeds the ZXing
 * scanner view a synthetic NV21 preview frame that carries a QR. iniciar registers a back camera,
 * and escanerConCamara grants the camera permission and waits until the scanner has a camera and a
 * size. cuadro then draws the QR into the viewfinder area of a blank frame. Assertions check the
 * fields a scan fills, the server state after paying, and the dialogs shown for an invalid code, a
 * timeout and a refused permission.
 */
package net.gardaro.samfpagomovil.main.talnetor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import androidx.viewpager2.widget.ViewPager2
import java.math.BigDecimal
import java.time.Duration
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import samfserver.Cuenta
import samfserver.pagoMovil
import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.CameraWrapper
import me.dm7.barcodescanner.zxing.ZXingScannerView
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import net.welsarel.samfmobile.SAMFToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers

/**
 * QR scanner of the mobile payment (logged in): the camera is Robolectric's stand-in camera, and
 * each test hands the scanner one frame, as the camera's preview would.
 */
@RunWith(RobolectricTestRunner::class)
class QrTest {
    private lateinit var actividad: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val app get() = RuntimeEnvironment.getApplication() as SAMFApplication

    /**
     * A fresh session per test, since JUnit builds a new instance of the class for each test.
     */
    private val prueba = SesionPrueba()

    @Before
    fun iniciar() {
        reiniciarFabricaDeViewModels()
        // Registers a back-facing camera 0 for the scanner to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    /** Main as login opens it. */
    private fun abrir() {
        val intent = prueba.intentDeMain()
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        looper.idle()
    }

    /**
     * Checks the condition before draining the looper, so a condition that is already true returns
     * without running pending work. It times out after 15 s with IllegalStateException.
     */
    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (!condicion()) {
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
            looper.idle()
        }
    }

    /**
     * Looked up from the content_main host view each time. It is null while the graph has no
     * destination.
     */
    private fun destino() = Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id

    private fun texto(id: Int) = actividad.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search of the view tree for the first ListView, or null when there is none. The
     * popup's entries are read from it.
     */
    private fun lista(vista: View): ListView? = when (vista) {
        is ListView -> vista
        is ViewGroup -> (0 until vista.childCount).firstNotNullOfOrNull { lista(vista.getChildAt(it)) }
        else -> null
    }

    private fun tocar(id: Int) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        actividad.findViewById<View>(id).performClick()
        looper.idle()
    }

    /** Bottom bar, [menu], the popup's [item], the button [antes] that opens the form, then the form's QR button [boton]. */
    private fun abrirEscaner(menu: Int = R.id.submenu_pago_movil, item: Int = 0, boton: Int = R.id.talneTorBotonQR, antes: Int? = null) {
        // Opens Main only if no earlier call did, so a test can call abrir() itself and prepare
        // the screen first.
        if (!::actividad.isInitialized) abrir()
        actividad.findViewById<View>(menu).performClick()
        looper.idle()
        // The popup just shown is read from the application shadow. performItemClick with a null
        // view selects the entry at position item, where 0 is the first.
        lista(shadowOf(actividad.application).latestPopupWindow.contentView)!!.performItemClick(null, item, 0)
        // Optional step: some screens, such as the frequent payments list, need a button tapped
        // before the form with the QR button appears.
        antes?.let { esperar("la pantalla") { actividad.findViewById<View>(it) != null }; tocar(it) }
        esperar("el formulario") { actividad.findViewById<View>(boton) != null }
        tocar(boton)
        // Checked straight after the tap with no wait, so navigation to the scanner must complete
        // within tocar's idle().
        assertEquals(R.id.QRScanFragment, destino())
    }

    /** The scanner with the camera running: the camera is opened once the slide-in delay ends. */
    private fun escanerConCamara(menu: Int = R.id.submenu_pago_movil, item: Int = 0, boton: Int = R.id.talneTorBotonQR, antes: Int? = null): Pair<ZXingScannerView, Camera> {
        // Granted up front so the scanner starts the camera instead of asking. The
        // refused-permission test skips this in order to get the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        abrirEscaner(menu, item, boton, antes)
        val escaner = actividad.findViewById<ZXingScannerView>(R.id.qr_scanner_view)
        esperar("la cámara abierta") {
            // Advances the paused clock 50 ms per poll so the delayed camera start comes due.
            looper.idleFor(Duration.ofMillis(50))
            // mCameraWrapper is a private field of the scanner, read by reflection, and it is set
            // once a camera is open. A non-zero width means the view has been laid out, which
            // cuadro needs for its geometry.
            ReflectionHelpers.getField<CameraWrapper?>(escaner, "mCameraWrapper") != null && escaner.width > 0
        }
        // mCamera is the android.hardware.Camera inside the wrapper, the object onPreviewFrame
        // takes.
        return escaner to ReflectionHelpers.getField<CameraWrapper>(escaner, "mCameraWrapper").mCamera
    }

    /** One preview frame (NV21, the camera's format) showing a QR of [contenido] inside the viewfinder. */
    private fun cuadro(escaner: ZXingScannerView, camara: Camera, contenido: String) {
        val (ancho, alto) = escaner.width to escaner.height
        // The preview size is set to the view's own size so the framing rectangle in preview
        // coordinates lines up with the frame's pixels.
        camara.parameters = camara.parameters.apply { setPreviewSize(ancho, alto) }
        val marco = (escaner as BarcodeScannerView).getFramingRectInPreview(ancho, alto)
        // The QR is drawn square, as large as the shorter side of the viewfinder.
        val lado = minOf(marco.width(), marco.height())
        // The margin hint leaves a two-module quiet zone inside the lado-by-lado matrix, which the
        // decoder needs to locate the code.
        val qr = QRCodeWriter().encode(contenido, BarcodeFormat.QR_CODE, lado, lado, mapOf(EncodeHintType.MARGIN to 2))
        // NV21 holds a full-size luma plane followed by interleaved chroma at half that size, so
        // 3/2 bytes per pixel. For example, a 480×640 view gives 307200 + 153600 = 460800 bytes.
        // Luma starts at 0xFF (white) and chroma at 0x80.
        val datos = ByteArray(ancho * alto * 3 / 2) { if (it < ancho * alto) 0xFF.toByte() else 0x80.toByte() }
        for (y in 0 until lado) for (x in 0 until lado) {
            // Only luma is touched. Each dark module becomes a black pixel at row marco.top+y and
            // column marco.left+x, which is offset row*ancho+column.
            if (qr.get(x, y)) datos[(marco.top + y) * ancho + marco.left + x] = 0
        }
        // Called directly, as the camera's preview callback would be. The idle() after it lets the
        // decoded result reach the UI.
        escaner.onPreviewFrame(datos, camara)
        looper.idle()
    }

    @Test
    fun aScannedPaymentQrFillsThePayee() {
        val (escaner, camara) = escanerConCamara()
        // The payee's personal QR: its XML encrypted by the token under the QR key.
        val token = SAMFToken.getSAMFToken()
        val payee = InfoQR("Ana Rojas", Identificacion.parse("V12345678"), "04141234567", "0102", BigDecimal("64.30"))
        // The content is the payee's XML encrypted with the QR key, the form a personal QR takes.
        cuadro(escaner, camara, token.encriptarString(app, payee.crearXML(), token.generarClaveCodigoQR(app)))
        esperar("el formulario lleno") { destino() == R.id.talneTorFragment && texto(R.id.talneTorTelefonoField).isNotEmpty() }
        // The 11-digit phone is split: its prefix goes to the area-code spinner and the field
        // keeps the last seven digits. The identification likewise loses its letter V.
        assertEquals("1234567", texto(R.id.talneTorTelefonoField))
        assertEquals("12345678", texto(R.id.talneTorIdentificacionField))
        val banco = actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).peekItemSeleccionado()
        // The selected bank item wraps a Banco, whose code must be the QR's 0102.
        assertEquals("0102", ((banco as CustomSpinnerTextView.Item.Objeto<*>).datos as Banco).codigo)
        assertEquals(actividad.getString(R.string.pago_movil_edittext_concepto_default_infoqr, "Ana Rojas"), texto(R.id.talneTorConceptoField))
        // The amount 64.30 is shown with a decimal comma.
        assertEquals("64,30", texto(R.id.talneTorMontoField))
    }

    @Test
    fun aScannedEmvQrsConceptIsPaidWithIt() {
        val (escaner, camara) = escanerConCamara()
        // A merchant's EMV QR: payee (26: identification, phone, bank), amount, name, purpose (62/08).
        fun tlv(id: String, valor: String) = id + "%02d".format(valor.length) + valor
        // The three subfields are 13, 15 and 8 characters long, so the account field becomes
        // "2636" followed by these 36 characters.
        val cuenta = tlv("01", "V12345678") + tlv("02", "04141234567") + tlv("03", "0102")
        cuadro(escaner, camara, tlv("00", "01") + tlv("26", cuenta) + tlv("54", "64.30") + tlv("59", "Ana Rojas") + tlv("62", tlv("08", "Tortas")))
        esperar("el formulario lleno") { destino() == R.id.talneTorFragment && texto(R.id.talneTorTelefonoField).isNotEmpty() }
        assertEquals("Tortas", texto(R.id.talneTorConceptoField))

        // Paid: confirm, then the password; the bank takes the concept and the receipt shows it.
        tocar(R.id.talneTorBotonRealizarPago)
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(R.id.botonConfirmarTalneTor)
        val pantalla = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        val dialogo = pantalla.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        // The dialog's button is outside the activity view tree that tocar searches, so the
        // debounce pause is taken by hand.
        Thread.sleep(550)
        dialogo.findViewById<View>(R.id.autorizarOperacionBotonAceptar).performClick()
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        // The concept must reach the server's recorded payment, not only the form.
        assertEquals("Tortas", prueba.servidor.estado.pagoMovil.pagos.last().concepto)
        assertEquals("Tortas", texto(R.id.reciboTalneTorConcepto))
    }

    @Test
    fun aScannedQrFillsTheNewFrequentPayment() {
        // "Pagos frecuentes", its add button, then the creation form's QR button.
        val (escaner, camara) = escanerConCamara(item = 1, boton = R.id.crearTortaLixBotonQR, antes = R.id.fabCrearTortaLix)
        val token = SAMFToken.getSAMFToken()
        val payee = InfoQR("Ana Rojas", Identificacion.parse("V12345678"), "04141234567", "0102")
        cuadro(escaner, camara, token.encriptarString(app, payee.crearXML(), token.generarClaveCodigoQR(app)))
        esperar("el formulario lleno") { destino() == R.id.crearTortaLixFragment && texto(R.id.crearTortaLixTelefonoField).isNotEmpty() }
        assertEquals("1234567", texto(R.id.crearTortaLixTelefonoField))
        assertEquals("12345678", texto(R.id.crearTortaLixIdentificacionField))
        assertEquals("Ana Rojas", texto(R.id.crearTortaLixAliasField))
    }

    @Test
    fun aUnifiedQrFillsTheDollarTransferToAThirdParty() {
        // A 500 USD account is added for the payer before Main opens.
        prueba.servidor.estado.cuentas.getValue(prueba.cliente.username) += Cuenta("01340000000000000077", "Cuenta en Dólares", BigDecimal("500.00"), "USD")
        // The payee's payment request: its unified QR, signed by the bank.
        val qr = QRUnificado("c0ffee00-0000-4000-8000-000000000001", "LUIS MORA", "luis@example.org",
            Identificacion.parse("V20333444"), "FACTURA 77", "04240000000", "01340000000000000777")
        val token = SAMFToken.getSAMFToken()

        // The dollars page, then Transferencias, "A terceros", and the form's QR button.
        abrir()
        actividad.findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos).currentItem = 1
        looper.idle()
        // The Transferencias menu, its second popup entry, then the third-party transfer form's QR
        // button.
        val (escaner, camara) = escanerConCamara(R.id.submenu_transferencias, 1, R.id.transferenciaTercerosMismoBotonQR)
        // The unified QR is its JSON encrypted with the QR key.
        cuadro(escaner, camara, token.encriptarString(app, qr.generarJson(), token.generarClaveCodigoQR(app)))
        esperar("el formulario lleno") { destino() == R.id.transferenciaTercerosMismoFragment && texto(R.id.transferenciaTercerosMismoIdentificacionField).isNotEmpty() }
        assertEquals("LUIS MORA", texto(R.id.transferenciaTercerosMismoNombreBeneficiarioField))
        assertEquals("20333444", texto(R.id.transferenciaTercerosMismoIdentificacionField))

        // Paid: the amount and a description, continue, confirm; the bank's TBQR answer gives the receipt.
        val payee = samfserver.Cliente("luismora", "LUIS MORA", "V20333444", "04240000000", "x", emptyList())
        prueba.servidor.estado.agregar(payee)
        val cuentaPayee = Cuenta("01340000000000000777", "Cuenta", BigDecimal("5.00"), "USD")
        prueba.servidor.estado.cuentas[payee.username] = mutableListOf(cuentaPayee)
        actividad.findViewById<TextView>(R.id.transferenciaTercerosMismoMontoField).text = "200"
        actividad.findViewById<TextView>(R.id.transferenciaTercerosMismoDescripcionField).text = "FACTURA 77"
        tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        // Continue must navigate within the tap's idle(), since nothing waits here.
        assertEquals(R.id.confirmarTransferenciaFragment, destino())
        tocar(R.id.botonConfirmarTransferencia)
        esperar("el recibo") { destino() == R.id.reciboOperacionFragment }
        @Suppress("DEPRECATION")
        val recibo = Navigation.findNavController(actividad, R.id.content_main).currentBackStackEntry!!.arguments!!
            .getParcelable<net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion>("resultadoOperacion")!!
        assertEquals(net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion.Status.EXITOSA, recibo.status)
        assertEquals("TBQR", prueba.servidor.estado.operaciones.last().tipo)
        // 500.00 less the 200 sent leaves 300.00 in the payer's USD account. single() fails if
        // there is more than one.
        assertEquals(BigDecimal("300.00"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single { it.moneda == "USD" }.disponible)
        // 5.00 plus the 200 received gives the payee 205.00.
        assertEquals(BigDecimal("205.00"), cuentaPayee.disponible)
    }

    @Test
    fun aCodeThatIsNoPaymentQrIsRefused() {
        val (escaner, camara) = escanerConCamara()
        // A plain URL, not encrypted with the QR key, which the scanner must reject.
        cuadro(escaner, camara, "https://example.org/no-es-un-pago")
        // Waits for the invalid-code dialog by its tag. Afterwards the scanner has returned to the
        // payment form.
        esperar("el aviso de código inválido") { actividad.supportFragmentManager.findFragmentByTag("QRScanFragment:dialog_qr_invalido_tag") != null }
        assertEquals(R.id.talneTorFragment, destino())
    }

    @Test
    fun theScanTimesOutAndTellsSo() {
        escanerConCamara()
        // Advances the paused clock 500 ms past the configured scan duration, with no frame fed,
        // so the timeout fires.
        looper.idleFor(Duration.ofMillis(actividad.resources.getInteger(R.integer.duracion_escaneo_qr_ms) + 500L))
        esperar("el aviso de tiempo agotado") { actividad.supportFragmentManager.findFragmentByTag("QRScanFragment:error_timeout_escaneo_qr") != null }
        val aviso = actividad.supportFragmentManager.findFragmentByTag("QRScanFragment:error_timeout_escaneo_qr") as DialogFragment
        // The dialog's message is taken from its arguments under mensaje_tag.
        assertEquals(actividad.getString(R.string.qr_scan_error_timeout), aviso.requireArguments().getCharSequence("mensaje_tag").toString())
        assertEquals(R.id.talneTorFragment, destino())
    }

    @Test
    fun theCameraRefusedClosesTheScanner() {
        abrirEscaner()
        // With the permission not granted, opening the scanner leaves a permission request on the
        // activity's shadow.
        val pedido = shadowOf(actividad).lastRequestedPermission
        assertTrue(Manifest.permission.CAMERA in pedido.requestedPermissions)
        // Feeds the denial back as the system would. The scanner must then close and return to the
        // payment form.
        actividad.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        looper.idle()
        assertEquals(R.id.talneTorFragment, destino())
    }
}
