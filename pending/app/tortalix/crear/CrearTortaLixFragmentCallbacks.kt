/*
 * Handles callbacks for CrearTortaLixFragment in one class. These are activity results from the
 * contacts permission and the contact picker, the identification-type spinner, and fragment
 * results from the PagoRapidoAuthorization prompt. kind picks the branch for activity and fragment
 * results, but the spinner callback ignores it. The contact flow runs from the permission grant to
 * the picker, then formats the phone number into the form. The authorization flow clears its
 * listener and asks the view model to create the TortaLix with the chosen credential.
 */
package app.tortalix.crear

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import app.auth.PagoRapidoAuthorization
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment

public class CrearTortaLixFragmentCallbacks(
  public val fragment: CrearTortaLixFragment,
  /** Selects which of the fragment's callbacks this instance handles. */
  public val kind: Int,
) : FragmentResultListener, OnSpinnerItemSelectedListener, ActivityResultCallback<Any?> {
  public override fun onActivityResult(result: Any?) {
    when (kind) {
      4 -> {
        // For kind 4 the result is the permission grant, and a denial does nothing. If the grant
        // arrives but the check still reports the permission denied, the permission launcher runs
        // again; otherwise the contact picker opens.
        val concedido = result as Boolean
        if (concedido) {
          if (ContextCompat.checkSelfPermission(
                fragment.interactionListener as Context,
                "android.permission.READ_CONTACTS",
              ) == PackageManager.PERMISSION_DENIED) {
            fragment.permisoContactosLauncher.launch("android.permission.READ_CONTACTS")
          } else {
            fragment.seleccionarContactoLauncher.launch(Unit)
          }
        }
      }
      else -> {
        // Any other kind treats the result as the picked contact Uri. A null Uri goes straight to
        // the error dialog below.
        val uri = result as Uri?
        if (uri != null) {
          (fragment.interactionListener as Activity).contentResolver
              .query(uri, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                  val telefono = cursor.getString(cursor.getColumnIndex("data1"))
                  Log.v(CrearTortaLixFragment.TAG, "phoneNo: " + telefono)
                  // The !! throws NullPointerException if the column holds null. A null from
                  // formatearTelefono falls through to the error dialog.
                  val numero = AppUtils.formatearTelefono(fragment.interactionListener as Context, telefono!!)
                  if (numero != null) {
                    fragment.limpiarCampos()
                    fragment.cargarDatosContacto(numero, null, null, null)
                    // Returning here is the only way to skip the invalid-contact dialog. A null
                    // Uri, an empty cursor and an unformattable number all reach it.
                    return
                  }
                }
              }
        }
        // No usable phone number was obtained from the picked contact
        DialogHelper.mostrarError(
          fragment.interactionListener as FragmentActivity,
          CrearTortaLixFragment.TAG + ":dialog_contacto_invalido_pf_tag",
          fragment.getString(R.string.crear_pago_frec_error_contacto_invalido),
        )
      }
    }
  }

  public override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
    Log.d(CrearTortaLixFragment.TAG, "(Identificacion.Tipo) onItemSelected: " + item)
    // Casts the selected item to Identificacion.Tipo. Its title goes into both the label and the
    // input hint, and then the form is revalidated.
    val tipo = item as Identificacion.Tipo
    fragment.binding.labelTipoIdentificacion.text = fragment.getString(tipo.tituloId)
    fragment.binding.inputIdentificacion.hint = fragment.getString(tipo.tituloId)
    fragment.validarCampos()
  }

  public override fun onFragmentResult(requestKey: String, result: Bundle) {
    when (kind) {
      0 -> {
        // Kind 0 is the password path. A retry flag reopens the prompt instead of reading a
        // password.
        if (result.getBoolean(PagoRapidoAuthorization.KEY_REINTENTAR)) {
          PagoRapidoAuthorization.mostrar(fragment)
        } else {
          val password = BundleCompat.getParcelable(
            result,
            PagoRapidoAuthorization.KEY_PASSWORD,
            Autorizacion.Password::class.java,
          )
          if (password != null) {
            // The listener for the request key is cleared first, so this listener gets no further
            // results under that key once creation starts.
            fragment.parentFragmentManager.clearFragmentResultListener(PagoRapidoAuthorization.REQUEST_KEY)
            fragment.viewModel.crearTortaLix(
              fragment.sesionViewModel.usuario,
              fragment.obtenerTortaLix(),
              true,
              password,
            )
          }
        }
      }
      1 -> CrearTortaLixFragment.manejarResultado(fragment, requestKey, result)
      else -> {
        // Any kind other than 0 or 1 is the biometric path. It follows the same steps as the
        // password path, with the BioAuth credential.
        val bioAuth = BundleCompat.getParcelable(
          result,
          PagoRapidoAuthorization.KEY_BIO_AUTH,
          Autorizacion.BioAuth::class.java,
        )
        if (bioAuth != null) {
          fragment.parentFragmentManager.clearFragmentResultListener(PagoRapidoAuthorization.REQUEST_KEY)
          fragment.viewModel.crearTortaLix(
            fragment.sesionViewModel.usuario,
            fragment.obtenerTortaLix(),
            true,
            bioAuth,
          )
        }
      }
    }
  }
}
