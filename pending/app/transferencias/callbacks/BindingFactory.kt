/*
 * Wraps a static bind or inflate method, found by reflection, as a function that takes one
 * argument and returns a view binding. The constructor pairs a kind number with a Method. invoke
 * calls the method with a null receiver, so the Method must be static. Kinds 4, 11, 20 and 21 take
 * a LayoutInflater and return activity bindings. Every other kind takes a View and returns a
 * fragment binding.
 */
package app.transferencias.callbacks

import android.view.LayoutInflater
import android.view.View
import net.gardaro.samfpagomovil.databinding.ActivityActivacionBinding
import net.gardaro.samfpagomovil.databinding.ActivityErrorBinding
import net.gardaro.samfpagomovil.databinding.ActivityLoginBinding
import net.gardaro.samfpagomovil.databinding.ActivityMainBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionBienvenidaBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionEulaBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionOnlineCodigoOtpBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionOnlineExitosaBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionOnlineLoginBinding
import net.gardaro.samfpagomovil.databinding.FragmentActivacionOnlinePreguntasDeSeguridadBinding
import net.gardaro.samfpagomovil.databinding.FragmentAgregarBeneficiarioBinding
import net.gardaro.samfpagomovil.databinding.FragmentAyudaBinding
import net.gardaro.samfpagomovil.databinding.FragmentBeneficiariosBinding
import net.gardaro.samfpagomovil.databinding.FragmentCobroInmediatoTercerosBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarCobroBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarExchangeBinding
import net.gardaro.samfpagomovil.databinding.FragmentConsultaOperacionesBinding
import net.gardaro.samfpagomovil.databinding.FragmentExchangeCompraBinding
import net.gardaro.samfpagomovil.databinding.FragmentIniciarSesionBinding
import net.gardaro.samfpagomovil.databinding.FragmentListaOperacionesBinding
import net.gardaro.samfpagomovil.databinding.FragmentLoginMainBinding
import net.gardaro.samfpagomovil.databinding.FragmentOtpBinding
import net.gardaro.samfpagomovil.databinding.FragmentReciboBanescoPagosBinding
import net.gardaro.samfpagomovil.databinding.FragmentReciboOperacionBinding
import net.gardaro.samfpagomovil.databinding.FragmentTransferenciaInmediataTercerosOtroBinding
import net.gardaro.samfpagomovil.databinding.FragmentTransferenciaInmediataTitularOtroBinding
import net.gardaro.samfpagomovil.databinding.FragmentTransferenciaTercerosMismoBinding
import net.gardaro.samfpagomovil.databinding.FragmentTransferenciaTitularMismoBinding
import net.gardaro.samfpagomovil.databinding.FragmentWebViewBinding
import java.lang.reflect.Method

// Invokes the reflective bind/inflate method of the view binding selected by kind
class BindingFactory(private val kind: Int, private val method: Method) : (Any) -> Any {
  /**
   * The argument is cast before the reflective call, so an argument of the wrong class for its
   * kind throws ClassCastException without calling the method. An exception thrown inside the
   * bound method comes back wrapped in InvocationTargetException. The cast on the result throws
   * ClassCastException if the Method returns a binding other than the one this kind expects.
   */
  override fun invoke(arg: Any): Any =
    when (kind) {
      // Kinds 0 to 3 take the View the fragment binding is attached to. For example, kind 2 with a
      // View returns FragmentTransferenciaTercerosMismoBinding.
      0 -> method.invoke(null, arg as View) as FragmentTransferenciaInmediataTercerosOtroBinding
      1 -> method.invoke(null, arg as View) as FragmentTransferenciaInmediataTitularOtroBinding
      2 -> method.invoke(null, arg as View) as FragmentTransferenciaTercerosMismoBinding
      3 -> method.invoke(null, arg as View) as FragmentTransferenciaTitularMismoBinding
      // This is the first kind that takes a LayoutInflater, so the Method must accept one
      // LayoutInflater parameter and no parent or attach flag.
      4 -> method.invoke(null, arg as LayoutInflater) as ActivityActivacionBinding
      5 -> method.invoke(null, arg as View) as FragmentActivacionBienvenidaBinding
      6 -> method.invoke(null, arg as View) as FragmentActivacionEulaBinding
      7 -> method.invoke(null, arg as View) as FragmentActivacionOnlineCodigoOtpBinding
      8 -> method.invoke(null, arg as View) as FragmentActivacionOnlineExitosaBinding
      9 -> method.invoke(null, arg as View) as FragmentActivacionOnlineLoginBinding
      10 -> method.invoke(null, arg as View) as FragmentActivacionOnlinePreguntasDeSeguridadBinding
      11 -> method.invoke(null, arg as LayoutInflater) as ActivityErrorBinding
      // Kinds 12 and 17 both produce FragmentWebViewBinding, so two callers can share one binding
      // class under different kind numbers.
      12 -> method.invoke(null, arg as View) as FragmentWebViewBinding
      13 -> method.invoke(null, arg as View) as FragmentAyudaBinding
      14 -> method.invoke(null, arg as View) as FragmentIniciarSesionBinding
      15 -> method.invoke(null, arg as View) as FragmentLoginMainBinding
      16 -> method.invoke(null, arg as View) as FragmentOtpBinding
      17 -> method.invoke(null, arg as View) as FragmentWebViewBinding
      18 -> method.invoke(null, arg as View) as FragmentAgregarBeneficiarioBinding
      19 -> method.invoke(null, arg as View) as FragmentBeneficiariosBinding
      // Kinds 20 and 21 are the last LayoutInflater kinds and produce the login and main activity
      // bindings.
      20 -> method.invoke(null, arg as LayoutInflater) as ActivityLoginBinding
      21 -> method.invoke(null, arg as LayoutInflater) as ActivityMainBinding
      22 -> method.invoke(null, arg as View) as FragmentConsultaOperacionesBinding
      23 -> method.invoke(null, arg as View) as FragmentListaOperacionesBinding
      24 -> method.invoke(null, arg as View) as FragmentReciboBanescoPagosBinding
      25 -> method.invoke(null, arg as View) as FragmentReciboOperacionBinding
      26 -> method.invoke(null, arg as View) as FragmentCobroInmediatoTercerosBinding
      27 -> method.invoke(null, arg as View) as FragmentConfirmarCobroBinding
      // Kind 28 is the last explicit case. Any other value, including negatives and anything above
      // 28, falls to the FragmentExchangeCompraBinding branch and needs a View.
      28 -> method.invoke(null, arg as View) as FragmentConfirmarExchangeBinding
      else -> method.invoke(null, arg as View) as FragmentExchangeCompraBinding
    }
}
