/*
 * Zero-argument function that, for index 0, 1 or 2, calls i(), f() or e() on the fragment's V()
 * and returns that call's result; any other index returns the fragment itself.
 */
package app.dispatch2

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment

class PagoServicioNetunoLambda(@JvmField val fragment: PagoServicioNetunoFragment, @JvmField val index: Int) : Lambda<Any?>(0), Function0<Any?> {
  override fun invoke(): Any? = when (index) {
    0-> {
      fragment.V().i();
    }
    1-> {
      fragment.V().f();
    }
    2-> {
      fragment.V().e();
    }
    else-> fragment;
  }
}
