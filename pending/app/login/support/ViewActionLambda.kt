package app.login.support

import android.view.View
import app.dialog.AppUtils
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.clipboardparser.Resultado
import net.gardaro.samfpagomovil.comun.model.Contador
import net.gardaro.samfpagomovil.comun.model.ModelBase
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import x5.i

// Acciones compartidas de los timers de OTP y de espera y de las vistas de portapapeles y cobro
internal class ViewActionLambda(
    private val tipo: Int,
    private val vm: Any
) : (Any?) -> Any? {
    /**
     * Each type casts vm to a different class, so a mismatched pair throws ClassCastException.
     * Type 0 publishes raw remaining milliseconds. Type 1 ignores ticks.
     */
    override fun invoke(valor: Any?): Any? = when (tipo) {
        // Actualiza el tiempo restante del OTP y lo regenera al terminar
        0 -> when (val accion = valor as ModelBase) {
            is Contador.Accion.Tick -> (vm as OtpViewModel).mutableTimeout.m(accion.msRestantes)
            is Contador.Accion.Finish -> (vm as OtpViewModel).startOtp()
        }
        // Notifica el fin de la cuenta regresiva
        1 -> when (valor as ModelBase) {
            is Contador.Accion.Tick -> Unit
            is Contador.Accion.Finish -> (vm as TimeoutViewModel).notifyFinished(true)
        }
        // Procesa el resultado capturado o avisa que la captura esta vacia
        2 -> {
            val parserVm = vm as ClipboardParserFragment
            // The clicked View is only type-checked and is never used.
            valor as View
            val resultado = parserVm.parserViewModel().resultado.e() as Resultado?
            if (resultado != null) {
                val parseado = parserVm.parserViewModel().parseado.e() as Resultado?
                parserVm.procesarResultado(resultado, true)
            } else {
                // Shown only when nothing has been captured.
                AppUtils.showToast(
                    parserVm.X(),
                    parserVm.getString(StringResources.clipboard_parser_snackbar_captura_vacia)
                )
            }
            Unit
        }
        // Cierra el dialogo
        3 -> {
            val dialog = vm as ConfirmarCobroFragment.Dialogo
            ConfirmarCobroFragment.Dialogo.TAG
            valor as View
            dialog.e0(false, false)
            Unit
        }
        else -> (vm as i).d(valor as Int)
    }
}
