package net.gardaro.samfpagomovil.main.talnetor.view

import app.coroutines2.TalneTorP2pViewModel
import app.qr.QrScanViewModel
import app.resources2.DimenIds as IntegerIds
import app.resources2.LayoutIds
import activacion.handlers.MultiPermissionContract
import timeout.BaseFragmentInteractionListener
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.google.zxing.BarcodeFormat
import delegate.activity as hostActivity
import app.ui.binding.QrScanBinding as FragmentQrScanBinding
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import app.exchange.callbacks.binder
import app.tortalix.crear.QRScanCallback
import app.tortalix.crear.QRScanCallback2
import app.tortalix.crear.QRScanFragmentArgs

/**
 * Fragmento del lector de QR.
 *
 * Este fragmento contiene un lector de QR usando ZXingScannerView.
 */
class QRScanFragment : Fragment() {

    companion object {
        val TAG = QRScanFragment::class.java.simpleName
    }

    /** Vista del fragmento del lector de QR */
    val binding by binder<FragmentQrScanBinding>()
    /** Parent activity */
    val hostActivity by hostActivity<BaseFragmentInteractionListener>()
    /** ViewModel de banca móvil */
    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()
    /** ViewModel para intercambio de datos de pago móvil */
    val talneTorViewModel by activityViewModels<TalneTorP2pViewModel>()
    /** ViewModel del lector de QR */
    val sqrViewModel by viewModels<QrScanViewModel>()
    val args by navArgs<QRScanFragmentArgs>()
    /** The arguments as the scan's observers read them. */
    val settings = navArgs<QRScanFragmentArgs>()

    /**
     * This runs after a delay, so it checks isResumed. If the fragment paused in between, the
     * camera stays off.
     */
    private val scanResumeRunnable = Runnable {
        if (isResumed) {
            binding.scannerView.startCamera()
            // The scan's time runs from the moment the camera starts.
            sqrViewModel.timer.start()
        }
    }
    /**
     * This is registered as a field initializer because registerForActivityResult must be called
     * before the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(MultiPermissionContract(2), QRScanCallback(this))

    /**
     * Instancia de la vista del fragmento
     * @param inflater inflater del fragmento
     * @param container vista contenedora
     * @param savedInstanceState instancia anterior guardada
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_qr_scan, container, false)
    }

    /**
     * The view model outlives the view, so its timer is stopped and marked inactive here.
     * Otherwise it would keep running after the scanner is gone.
     */
    override fun onDestroyView() {
        sqrViewModel.run {
            timer.cancel()
            isActive = false
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding.scannerView.run {
            // The pending delayed start is dropped first, so it cannot reopen the camera after
            // stopCamera.
            removeCallbacks(scanResumeRunnable)
            stopCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        // Permission is asked each resume while denied. The launcher's callback handles the
        // outcome, and the camera starts on a later resume.
        if (ContextCompat.checkSelfPermission(hostActivity as Context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            binding.scannerView.run {
                // The handler is set again on every resume. The camera start waits for the slide
                // animation duration, e.g. an integer of 300 gives a 300 ms delay.
                setResultHandler(QRScanCallback(this@QRScanFragment))
                val delay = resources.getInteger(IntegerIds.slide_anim_horizontal_time)
                postDelayed(scanResumeRunnable, delay.toLong())
            }
        }
    }

    /**
     * Se ejecuta cuando la vista haya sido creada.
     * @param view vista del fragmento
     * @param savedInstanceState instancia anterior guardada
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Decoding is limited to QR codes, so other barcode formats are never reported.
        binding.scannerView.setFormats(listOf(BarcodeFormat.QR_CODE))

        sqrViewModel.qrSuccess.observe(viewLifecycleOwner, Observer(QRScanCallback2(this, 0)))
        sqrViewModel.qrError.observe(
            viewLifecycleOwner,
            LiveDataObserver(0) { (it as Result<*>).fold(QRScanCallback2(this, 1), QRScanCallback2(this, 2)) }
        )
        sqrViewModel.passkeyResult.observe(viewLifecycleOwner, LiveDataObserver(0, QRScanCallback2(this, 3)))
    }
}
