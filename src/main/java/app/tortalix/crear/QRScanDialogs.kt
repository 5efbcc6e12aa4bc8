package app.tortalix.crear

import androidx.fragment.app.FragmentActivity
import app.dialog.DialogHelper

// The scanner's dialogs (QRScanCallback2; showSamfError is beside the foreign-currency confirmation's), called with the parameter names it gives them.

fun DialogHelper.showError(dialogHost: FragmentActivity, key: String, texto: String) =
    showError(dialogHost, key, texto)
