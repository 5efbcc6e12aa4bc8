package app.tortalix.crear

import androidx.fragment.app.FragmentActivity
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.error.model.SAMFException

// The scanner's dialogs (QRScanCallback2), called with the parameter names it gives them.

fun DialogHelper.showSamfError(dialogHost: FragmentActivity, key: String, error: SAMFException) =
    showSamfError(dialogHost, key, error)

fun DialogHelper.showError(dialogHost: FragmentActivity, key: String, texto: String) =
    showError(dialogHost, key, texto)
