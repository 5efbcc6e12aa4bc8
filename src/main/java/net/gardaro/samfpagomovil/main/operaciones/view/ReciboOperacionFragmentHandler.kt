/*
 * Each index routes to one action on the fragment: going back, saving or sharing the receipt
 * through operacionViewModel.compartir, showing or hiding progress while it is generated, opening
 * or sharing the resulting image URI, or reporting an error in a dialog. Any other index looks up
 * a view in the content layout by id. The boolean passed to compartir is false for saving and true
 * for sharing.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import app.dialog.AppUtils

// Click and observer callbacks of ReciboOperacionFragment, selected by index.
class ReciboOperacionFragmentHandler(val fragment: ReciboOperacionFragment, val index: Int): (Any?) -> Any? {

  override fun invoke(argument: Any?): Any? {
    return when (index) {
      0 -> {
        fragment.findNavController().popBackStack()
        Unit
      }

      1 -> {
        // Below Android 10 saving the receipt needs the storage permission first.
        if(Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(fragment.hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
          // Only the permission request happens on this path; compartir is not called until a
          // later click.
          fragment.activityLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
          fragment.operacionViewModel.compartir(fragment.resultadoState.resultadoOperacion, fragment.hostActivity, false)
        }
        Unit
      }

      2 -> {
        fragment.operacionViewModel.compartir(fragment.resultadoState.resultadoOperacion, fragment.hostActivity, true)
        Unit
      }

      3 -> {
        // A null value is ignored; true shows the progress message and false hides it. Both casts
        // require the host to be MainActivity.
        val cargando= argument as Boolean?
        if(cargando!=null) {
          val host= fragment.hostActivity
          if(cargando) {
            val mensaje= fragment.getString(R.string.main_progress_generando_recibo)
            (host as MainActivity).mostrarProgreso(mensaje)
          } else {
            (host as MainActivity).ocultarProgreso()
          }
        }
        Unit
      }

      4 -> {
        // Expects a Pair of a nullable Uri and a Boolean telling whether to share; a null Uri does
        // nothing.
        val pair= argument as Pair<*, *>
        val uri= pair.first as Uri?
        if(uri!=null) {
          val compartir= pair.second as Boolean
          val intent= Intent()
          intent.action= if(compartir) {
            Intent.ACTION_SEND
          } else {
            Intent.ACTION_VIEW
          }
          intent.setDataAndType(uri, "image/png")
          intent.putExtra(Intent.EXTRA_STREAM, uri)
          // The flag gives the app that receives the intent read access to the URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
          if(compartir) {
            fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.intent_chooser_texto)))
          } else {
            // For a save nothing opens right away; a snackbar tied to the view lifecycle offers
            // the action.
            AppUtils.showSnackbar(fragment.binding.root, fragment.getString(R.string.recibo_operacion_snackbar_descarga_texto), fragment.getString(R.string.recibo_operacion_snackbar_descarga_accion), fragment.viewLifecycleOwner) {
              // ViewClickAction kind 0: the saved image opens in the app the user picks.
              fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.intent_chooser_texto)))
            }
          }
        }
        Unit
      }

      5 -> {
        // Any other exception is wrapped in a SAMFException; an argument that is not an Exception
        // makes the cast throw.
        val error= argument as? SAMFException ?: SAMFException.fromException(fragment.requireContext(), argument as Exception)
        val tag= ReciboOperacionFragment.TAG
        Log.e(tag, error.toString(), error)
        DialogHelper.showSamfError(fragment.hostActivity, tag + ":error_recibo", error)
        Unit
      }

      else -> {
        // Treats the argument as a view id and returns the matching TextView from contentLayout,
        // or null if there is none.
        fragment.binding.contentLayout.findViewById<TextView>(argument as Int)
      }
    }
  }
}
