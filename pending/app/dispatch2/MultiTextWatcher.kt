/*
 * Implements one TextWatcher whose behaviour depends on kind, with target cast to the matching
 * view, fragment or adapter state for each kind. onTextChanged acts only for kind 4 (an OTP view)
 * and for any kind above 3 other than 4 (a SearchView). afterTextChanged acts only for kinds 0 to
 * 3.
 */
package app.dispatch2

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import `in`.aabhasjindal.otptextview.OtpTextView
import app.callbacks.ResultCallback
import net.gardaro.samfpagomovil.activacion.model.PreguntasDeSeguridadAdapter
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineCodigoOTPFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo

/**
 * [TextWatcher] compartido; [kind] elige la vista o el fragmento ([target]) al que se aplica.
 */
class MultiTextWatcher(
  val kind: Int,
  val target: Any,
) : TextWatcher {

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    when (kind) {
      0, 1, 2, 3 -> {
    }

      4 -> {
        (target as OtpTextView).apply {
          otpListener?.also {
            // When the typed length equals the view's s value, the fragment reached through the
            // listener's ResultCallback has its confirm button clicked. This happens before setOTP
            // updates the view.
            if (s.length == this.s) {
              ((it as ResultCallback).target as ActivacionOnlineCodigoOTPFragment).binding.confirmButton.performClick()
            }
          }
          setOTP(s)
          OtpTextView.a(this, s.length)
        }

      }

      else -> {
        val view = target as SearchView
        view.p0 = view.E.text
        val z = !TextUtils.isEmpty(view.p0)
        view.v(z)
        // i starts at 8 (View.GONE) and drops to 0 (View.VISIBLE) only when n0 is true, g0 is
        // false and the text is empty; in that case J is hidden.
        var i = 8
        if (view.n0 && !view.g0 && !z) {
          view.J.visibility = View.GONE
          i = 0
        }
        view.L.visibility = i
        view.r()
        view.u()
        // The call on c0 happens only when s differs from the text stored on the previous pass,
        // which is updated right after.
        if (view.c0 != null && !TextUtils.equals(s, view.o0)) {
          view.c0.o(s.toString())
        }
        view.o0 = s.toString()

      }
    }
  }

  override fun afterTextChanged(editable: Editable?) {
    var value = ""
    when (kind) {
      0 -> {
        // Focus jumps to the phone number field when the text is exactly 4 characters long.
        if (editable != null && editable.length == 4) {
          val fragment = target as PagoServicioCantvFragment
          val vista = fragment.binding
          vista.phoneNumberField.requestFocus()
        }

        return
      }

      1 -> {
        // Non-digits are dropped before the card type is detected, so "12 34-5" becomes "12345". A
        // null editable leaves the empty string.
        if (editable != null) {
          val sb = StringBuilder()
          for (j in 0 until editable.length) {
            val value = editable[j]
            if (Character.isDigit(value)) {
              sb.append(value)
            }
          }
          value = sb.toString() ?: ""
        }
        val fragment = target as PagoTarjetaTercerosOtroFragment
        fragment.binding.cardTypeSpinner.containsObject(Tarjeta.detectarTipo(value))

      }

      2 -> {
        if (editable != null) {
          val sb = StringBuilder()
          for (j in 0 until editable.length) {
            val value = editable[j]
            if (Character.isDigit(value)) {
              sb.append(value)
            }
          }
          value = sb.toString() ?: ""
        }
        val fragment = target as PagoTarjetaTitularOtroFragment
        fragment.binding.cardTypeSpinner.containsObject(Tarjeta.detectarTipo(value))

      }

      3 -> {
        val view = target as PreguntasDeSeguridadAdapter.Estado
        // Each edit stores the whole current text as the answer of that state's security question.
        view.getPreguntaDeSeguridad().respuesta = editable.toString()

      }

      4 -> {
        return
      }

      else -> {
        return
      }
    }
  }
}
