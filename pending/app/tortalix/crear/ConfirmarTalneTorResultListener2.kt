/*
 * Receives fragment results for the foreign-currency TalneTor confirmation fragment and routes
 * each one by kind. Kind 0 hands the result to the fragment's static manejarResultado. Kind 1 pays
 * with a biometric authorization read from the bundle. Any other kind either reopens the
 * PagoRapidoAuthorization prompt or pays with a password authorization.
 */
package app.tortalix.crear

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import app.auth.PagoRapidoAuthorization
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment

public class ConfirmarTalneTorResultListener2(
  public val fragment: ConfirmarTalneTorMonedaExtranjeraFragment,
  /** Selects which fragment result this instance handles. */
  public val kind: Int,
) : FragmentResultListener {
  public override fun onFragmentResult(requestKey: String, result: Bundle) {
    when (kind) {
      0 -> ConfirmarTalneTorMonedaExtranjeraFragment.manejarResultado(fragment, requestKey, result)
      1 -> {
        val bioAuth = BundleCompat.getParcelable(
          result,
          PagoRapidoAuthorization.KEY_BIO_AUTH,
          Autorizacion.BioAuth::class.java,
        )
        if (bioAuth != null) {
          fragment.realizarPago(bioAuth)
        }
      }
      else -> {
        // The retry flag wins over any password in the same bundle, so the prompt reopens instead.
        // A missing password entry makes the whole call do nothing.
        if (result.getBoolean(PagoRapidoAuthorization.KEY_REINTENTAR)) {
          PagoRapidoAuthorization.mostrar(fragment)
        } else {
          val password = BundleCompat.getParcelable(
            result,
            PagoRapidoAuthorization.KEY_PASSWORD,
            Autorizacion.Password::class.java,
          )
          if (password != null) {
            fragment.realizarPago(password)
          }
        }
      }
    }
  }
}
