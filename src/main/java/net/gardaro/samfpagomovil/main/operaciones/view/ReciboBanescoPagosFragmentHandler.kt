/*
 * A single callback type serves several ReciboBanescoPagosFragment hooks, and which picks the
 * behaviour while p1 is cast to the type that branch expects. Code 0 navigates up, 1 and 2 call
 * compartir with false and true, 3 shows or hides progress, 4 opens the produced image URI, and
 * any other code reports an error. Passing p1 of the wrong type for the code throws
 * ClassCastException.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import app.dialog.AppUtils
import app.dialog.DialogHelper

class ReciboBanescoPagosFragmentHandler(
    private val fragment: ReciboBanescoPagosFragment,
    private val which: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val f = fragment
        when (which) {
            0 -> {
                val p = p1 as View
                f.findNavController().navigateUp()
            }
            1 -> {
                val p = p1 as View
                // On API 28 and below, writing the image needs WRITE_EXTERNAL_STORAGE, so a denied
                // permission launches the request and compartir is not called during this click.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                    ContextCompat.checkSelfPermission(f.mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                ) f.permisosLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE) else
                    f.reciboCompartirViewModel.compartir(f.viewModel.reciboBanescoPagos, f.mainActivity, false)
            }
            2 -> {
                val p = p1 as View
                f.reciboCompartirViewModel.compartir(f.viewModel.reciboBanescoPagos, f.mainActivity, true)
            }
            3 -> {
                // A null value is ignored, which leaves the progress display as it was.
                val p = p1 as Boolean?
                if (p != null) if (p) f.mainActivity.mostrarProgreso(
                    f.getString(R.string.main_progress_generando_recibo)
                ) else f.mainActivity.ocultarProgreso()
            }
            4 -> {
                val p = p1 as Pair<Uri?, Boolean>
                val uri = p.first
                // With a null URI no intent is built and nothing is shown.
                if (uri != null) {
                    val isCompartir = p.second
                    Intent().run {
                        action = if (isCompartir) Intent.ACTION_SEND else Intent.ACTION_VIEW
                        // ACTION_SEND reads EXTRA_STREAM while ACTION_VIEW reads the data URI, so
                        // both are set.
                        setDataAndType(uri, "image/png")
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // Lets the receiving app read the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Sharing opens a chooser at once, while viewing waits for the user to tap
                        // the snackbar action, which is bound to the view lifecycle owner.
                        if (isCompartir) f.startActivity(Intent.createChooser(
                            this, f.getString(R.string.intent_chooser_texto)
                        )) else
                            AppUtils.showSnackbar(
                                f.binding.root,
                                f.getString(R.string.recibo_banesco_pagos_snackbar_descarga_texto),
                                f.getString(R.string.recibo_banesco_pagos_snackbar_descarga_accion),
                                f.viewLifecycleOwner,
                                { f.startActivity(this) })
                    }
                }
            }
            else -> {
                // Any exception other than a SAMFException is wrapped through fromException, and
                // p1 must still be an Exception or the cast throws.
                val p = p1 as? SAMFException ?: SAMFException.fromException(f.requireContext(), p1 as Exception)
                Log.e(ReciboBanescoPagosFragment.TAG, p.toString(), p)
                DialogHelper.showSamfError(f.mainActivity, "${ReciboBanescoPagosFragment.TAG}:error_recibo", p)
            }
        }
    }
}
