/*
 * Produces one X_2 value on demand for any of thirty fragment classes, with the class chosen by an
 * integer index fixed at construction. Each call to invoke reads the current value of the shared
 * LazyValue; when that value is a k_2 whose e() gives a non-null result, that result is returned.
 * Otherwise the stored fragment is cast to the class the index names, and that fragment's own e()
 * result is returned. One provider class serves every screen, so the index and the concrete
 * fragment passed in must agree, or the fallback cast fails at run time. The lazy value is read
 * again on every call, so which of the two sources is used can change between calls.
 */
package app.dispatch2

import androidx.lifecycle.b0
import androidx.lifecycle.k_2
import androidx.lifecycle.X_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment
import net.gardaro.samfpagomovil.login.view.OTPFragment
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment
import net.gardaro.samfpagomovil.main.bribera.view.ConfirmarPagoServicioFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovilnetFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment
import net.gardaro.samfpagomovil.main.dortenex.view.ConfirmarPagoTarjetaFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment
import net.gardaro.samfpagomovil.main.passkeys.view.DetallePasskeyFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyCrearNoExistenteFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyOnboardingSecondFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarCanceladaFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarFirstFragment
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import app.ui.FragmentViewModelOwner
import app.util.LazyValue

/**
 * A zero-argument function object (a Lambda of arity 0 that also implements Function0), so it can
 * be passed wherever a () -> X_2 is expected. The fragment is typed only as
 * FragmentViewModelOwner, and each branch downcasts it; the index picks the downcast target. For
 * example, index 7 expects a PagoServicioNetunoFragment, and index 42 falls through to the else
 * branch, which expects a SuiteDePagosFragment.
 */
class FragmentViewModelStoreProvider(@JvmField val fragment: FragmentViewModelOwner, viewModelLazy: LazyValue, @JvmField val index: Int) : Lambda<X_2>(0), Function0<X_2> {
  /**
   * Stored as Any and cast back to LazyValue in every branch; the constructor accepts only a
   * LazyValue and the field is a val, so that cast always succeeds.
   */
  @JvmField val viewModelLazy: Any = viewModelLazy

  // Uses the lazily resolved owner's default factory when it has one, otherwise the fragment's own.
  override fun invoke(): X_2 = when (index) {
    // Indices 0–9 map to fragments from the bribera package. The mapping is positional, so
    // inserting or reordering a branch changes which fragment every later index refers to.
    0-> run {
      // The cast to b0? lets a null value through to the is-check below, which then takes the
      // fallback; a non-null value of any type other than b0 throws ClassCastException here.
      val owner = (viewModelLazy as LazyValue).value as b0?;
      // A b0 that is not also a k_2 yields null here, so the elvis operator falls back to the
      // fragment's own e().
      if (owner is k_2) owner.e() else null
    } ?: (fragment as ConfirmarPagoServicioFragment).e();
    // Every later branch repeats this same two-step lookup and differs only in the fragment class
    // used for the fallback cast.
    1-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioCantvFragment).e();
    2-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioDigitelFragment).e();
    3-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioElectricidadFragment).e();
    4-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioInterFragment).e();
    5-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioMovilnetFragment).e();
    6-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioMovistarFragment).e();
    7-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioNetunoFragment).e();
    8-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioSarenFragment).e();
    9-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoServicioSimpleTVFragment).e();
    // Indices 10–14 map to fragments from the dortenex package.
    10-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as ConfirmarPagoTarjetaFragment).e();
    11-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoTarjetaTercerosMismoFragment).e();
    12-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoTarjetaTercerosOtroFragment).e();
    13-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoTarjetaTitularMismoFragment).e();
    14-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PagoTarjetaTitularOtroFragment).e();
    // Indices 15–20 map to fragments from the passkeys package.
    15-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as AdministrarPasskeysFragment).e();
    16-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as DetallePasskeyFragment).e();
    17-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PasskeyCrearNoExistenteFragment).e();
    18-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PasskeyOnboardingSecondFragment).e();
    19-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PasskeyValidarCanceladaFragment).e();
    20-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as PasskeyValidarFirstFragment).e();
    // Index 21 maps to the productos fragment and index 22 to the servicios fragment.
    21-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as DetalleProductoFragment).e();
    22-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as ModificarServiciosFragment).e();
    // Indices 23–25 map to fragments from the transferencias package.
    23-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as TransferenciaInmediataTercerosOtroFragment).e();
    24-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as TransferenciaInmediataTitularOtroFragment).e();
    25-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as TransferenciaTercerosMismoFragment).e();
    // Indices 26–28, together with the else branch, map to fragments from the login package.
    26-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as AsistenteVirtualFragment).e();
    27-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as IniciarSesionFragment).e();
    28-> run {
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as OTPFragment).e();
    else-> run {
      // Any index outside 0–28, such as -1 or 29, lands here, so an out-of-range index does not
      // fail on its own. It throws ClassCastException only when the fallback is taken and the
      // fragment is not a SuiteDePagosFragment.
      val owner = (viewModelLazy as LazyValue).value as b0?;
      if (owner is k_2) owner.e() else null
    } ?: (fragment as SuiteDePagosFragment).e();
  }
}
