/*
 * Acts as one of several listeners or observers for the personal QR screen's fragment, with the
 * fixed caseIndex choosing which. A click regenerates the QR code. A Boolean shows or hides the
 * host's progress message, and a Bitmap is put into the QR image and its container is revealed. A
 * Uri becomes a snackbar action, and any other index reports a SAMFException. Each case casts
 * param to the type it expects, so feeding an instance the wrong kind of value throws
 * ClassCastException before any work is done.
 */
package app.tortalix.crear

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import app.dialog.AppUtils
import app.host.DialogHost
import app.resources2.BoolRes
import app.resources2.DrawableIds
import app.resources2.StringResources
import app.util.CoreHelpers
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.view.ViewClickAction
import net.gardaro.samfpagomovil.main.talnetor.view.CodigoQRPersonalFragment

class CodigoQRPersonalCallback(
    private val fragment: CodigoQRPersonalFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    @Suppress("cast_never_succeeds")
    override fun invoke(param: Any?) {
        fragment.run {
            when (caseIndex) {
                0 -> {
                    // The cast only checks the argument's type, because the view itself is never
                    // used, so every click of the bound view calls regenerarQr.
                    param as View
                    regenerarQr()
                }

                1 -> {
                    // A null value is skipped and leaves the current progress state as it is. True
                    // shows the "generating image" message and false hides it.
                    param as Boolean?
                    if (param != null) {
                        val host = activityListener
                        if (param) {
                            host.showProgressMessage(getString(StringResources.main_progress_generando_imagen))
                        } else {
                            host.hideProgress()
                        }
                    }
                }

                2 -> {
                    param as Bitmap?
                    if (param != null) {
                        with(binding) {
                            // The progress indicator is cleared before the image is set, so it
                            // never stays visible over the finished QR code.
                            if (progress.isVisible) {
                                progress.isVisible = false
                            }
                            qrImage.setImageBitmap(param)
                            qrContainer.isVisible = true
                            // Without interbank QR support the bank's own logo is shown
                            if (!(activityListener as Context).resources.getBoolean(BoolRes.permitir_qr_interbancario_s7b)) {
                                logo.setImageResource(DrawableIds.logo_esferas_banesco)
                            }
                        }
                    }
                }

                3 -> {
                    // The Uri is passed to ViewClickAction along with the constant 11 and the
                    // fragment, so tapping the snackbar's action button works on this same Uri.
                    param as Uri
                    AppUtils.showSnackbar(
                        view = binding.root,
                        text = getString(StringResources.cod_qr_pers_snackbar_texto),
                        action = getString(StringResources.cod_qr_pers_snackbar_accion),
                        snackbarAction = snackbarAction,
                        clickAction = ViewClickAction(param, 11, this)
                    )
                }

                else -> {
                    // Every caseIndex outside 0–3 lands here. The exception is logged with its
                    // stack trace before the error dialog is shown under the request key
                    // ":error_qr_personal", and the cast to DialogHost requires the host activity
                    // to implement it.
                    param as SAMFException
                    Log.e(CodigoQRPersonalFragment.TAG, param.toString(), param)
                    CoreHelpers.showErrorDialog(
                        CodigoQRPersonalFragment.TAG,
                        ":error_qr_personal",
                        activityListener as DialogHost,
                        param
                    )
                }
            }
        }
    }
}
