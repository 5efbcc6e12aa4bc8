/*
 * Shows the user's personal QR code from a fragment-scoped QrViewModel and saves it when the code
 * is tapped. onViewCreated wires the tap, attaches observers to the view model's LiveData, and
 * starts bitmap generation on Dispatchers.Default only when generatedBitmap is still null, so a
 * recreated view does not generate it again. On Android 9 and below, saving first needs
 * WRITE_EXTERNAL_STORAGE; if that is denied, saveQrImage requests it and the permission callback
 * calls saveQrImage again once it is granted.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.databinding.FragmentCodigoQrPersonalBinding
import util.launchOperation
import util.resultObserver
import util.setClickAction
import app.coroutines2.QrViewModel

/**
 * Fragmento que muestra el código QR personal.
 */
class CodigoQRPersonalFragment : Fragment() {
    /**
     * Scoped to this fragment through viewModels(), so the generated bitmap outlives view
     * recreation and configuration changes.
     */
    private val viewModel: QrViewModel by viewModels()

    val binding by viewBinding(FragmentCodigoQrPersonalBinding::bind)

    /**
     * Indirección para obtener la actividad que contiene este fragmento.
     */
    val hostActivity by viewBinding(BaseFragmentInteractionListener::class)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_codigo_qr_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setClickAction(binding.qr) {
            saveQrImage()
        }

        viewModel.qrBitmap.observe(viewLifecycleOwner) {}
        viewModel.error.observe(viewLifecycleOwner) {}
        viewModel.loading.observe(viewLifecycleOwner, resultObserver({}, {}))

        // Generation runs only when no bitmap exists yet, so returning to this view reuses the
        // earlier result.
        if (viewModel.generatedBitmap.value == null) {
            Log.i("d", "Generando bitmap")

            // Runs in viewModelScope, not the view's lifecycle, so generation continues if the
            // view is destroyed and stops only when the view model is cleared.
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                viewModel.generateQrBitmap()
            }
        }
    }

    /**
     * Registered in a property initializer, which runs while the fragment is constructed, as
     * registerForActivityResult requires; a refusal does nothing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
        if (result) saveQrImage()
    }

    fun saveQrImage() {
        // Applies only up to API 28 (Build.VERSION_CODES.P); on later versions saving goes ahead
        // without a permission check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(hostActivity as Context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }

        val value = viewModel
        // The host context is read here, before the operation starts, and handed to the view
        // model's save call.
        val context = hostActivity as Context
        launchOperation(value, value.getApplication<Application>(), value.operationState, false) {
            value.saveQrImage(context)
        }
    }

    companion object {
        const val TAG = "CodigoQRPersonalFragment"
    }
}
